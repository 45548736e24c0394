/*
 * Reads device facts through Android system services obtained from the stored Context: a hashed
 * device identifier, the model name, whether any network is connected, and the network-provider
 * location. Each method queries its service on every call, and no state is shared between calls
 * beyond the Context.
 */
package com.tt.toolsUtil;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

	/* 手机串号 */
	public static String DEVICE_ID_IMEI = "deviceId_imei";
	/* 手机型号 */
	public static String DEVICE_NAME = "deviceName";
	/* GPS坐标：经度 */
	public static String LONGITUDE = "longitude";
	/* GPS坐标：纬度 */
	public static String LATITUDE = "latitude";

	private Context context = null;

	/**
	 * 初始化
	 */
	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * 获取手机串号
	 */
	public String getDevideId_IMEI() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The telephony device id and the Wi-Fi MAC address are joined as strings and the result
		// is MD5-hashed. If either part is null, the text "null" becomes part of the hashed input.
		String deviceId_IMEI = tm.getDeviceId() + wm.getConnectionInfo().getMacAddress();
		return MD5Tool.md5(deviceId_IMEI);
	}

	/**
	 * 获取手机型号
	 */
	public String getDevideName() {
		// Keeps the text before the first hyphen: "ABC-123" gives "ABC". A model name with no
		// hyphen is returned whole.
		return Build.MODEL.split("-")[0];
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkAvalible() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
			if (networkInfos != null && networkInfos.length > 0) {
				for (int i = 0; i < networkInfos.length; i++) {
					// Returns true as soon as any listed network is CONNECTED. A null manager, a
					// null list or an empty list all give false.
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 位置信息
	 */
	public Map<String, Object> getLocationInfo() {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final Map<String, Object> map = new HashMap<String, Object>();
		// Uses only the network provider's last cached fix. With no fix, the returned map starts
		// empty.
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			map.put(LATITUDE, location.getLatitude());
			map.put(LONGITUDE, location.getLongitude());
		} else {
			// Asks for updates at most every 60000 ms and 1000 m. The listener fills the already
			// returned map later, so a caller reading it immediately sees it empty.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 1000, new LocationListener() {
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onLocationChanged(Location location) {
					map.put(LATITUDE, location.getLatitude());
					map.put(LONGITUDE, location.getLongitude());
					// Unregisters after the first fix, so the map is filled at most once by this
					// listener.
					lm.removeUpdates(this);
				}
			});
		}
		return map;
	}
}
