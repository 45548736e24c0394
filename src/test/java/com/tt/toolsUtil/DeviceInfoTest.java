/*
 * Checks DeviceInfo under Robolectric's shadows: the identity built from device id and MAC, the
 * name taken from the build model, whether a connected network exists, and where a location fix
 * comes from. The shadows supply the device id, model, network states and locations that the
 * assertions expect.
 */
package com.tt.toolsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final DeviceInfo deviceInfo = new DeviceInfo(context);

	@Test
	public void identityIsMd5OfDeviceIdAndMacAndNameIsModelBeforeDash() {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// md5 of "356938035643809" followed by the MAC "02:00:00:00:00:00"
		assertEquals("7cfff869db01125660ac6d9bdc521485", deviceInfo.getDevideId_IMEI());
		// Only the part of the model before the dash is kept, so MI-4LTE-CMCC gives MI.
		ShadowBuild.setModel("MI-4LTE-CMCC");
		assertEquals("MI", deviceInfo.getDevideName());
	}

	@Test
	public void networkIsAvailableOnlyWhileOneIsConnected() {
		// Robolectric's default connectivity reports a connected network.
		assertTrue(deviceInfo.isNetworkAvalible());
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		// Marking both mobile and wifi as disconnected makes the check false, and an inactive
		// default network keeps it false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, down);
		assertFalse(deviceInfo.isNetworkAvalible());
		shadowOf(cm).setDefaultNetworkActive(false);
		assertFalse(deviceInfo.isNetworkAvalible());
	}

	@Test
	public void locationIsTheLastFixOrTheNextOne() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With no last known fix the returned map starts empty and is filled later, when a
		// location update is delivered on the main looper.
		Map<String, Object> waiting = deviceInfo.getLocationInfo();
		assertTrue(waiting.isEmpty());
		shadowOf(lm).simulateLocation(location(31.23, 121.47));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.23, waiting.get(DeviceInfo.LATITUDE));
		assertEquals(121.47, waiting.get(DeviceInfo.LONGITUDE));
		// After the first update the listener is removed, so none stays registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		// Once a last known network fix exists, it is returned at once.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(39.9, 116.4));
		Map<String, Object> last = deviceInfo.getLocationInfo();
		assertEquals(39.9, last.get(DeviceInfo.LATITUDE));
		assertEquals(116.4, last.get(DeviceInfo.LONGITUDE));
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
