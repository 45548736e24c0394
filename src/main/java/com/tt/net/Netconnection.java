/*
 * Sends one request to the server as soon as it is constructed and reports the outcome through
 * callbacks. The action, the identify value and the URL-encoded JSON parameters form a
 * form-encoded body, sent as the POST body or appended as a query string. An AsyncTask reads the
 * whole response in the background and passes it to the success callback. No network, or any
 * IOException, reaches the fail callback with the general failure status and reason.
 */
package com.tt.net;

import android.content.Context;
import android.os.AsyncTask;

import com.tt.toolsUtil.Config;
import com.tt.toolsUtil.DeviceInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

//向服务器发送请求：构造即开始，结果在主线程回调
public class Netconnection {

	public interface SuccessCallback {
		void onSuccess(String result);//服务器返回的结果
	}

	public interface FailCallback {
		void onFail(int status, int reason);
	}

	public Netconnection(Context context, final String url, final HttpMethod method, final SuccessCallback successCallback, final FailCallback failCallback, final int action, final int identify, final String jsonParams) {
		// Without a network the fail callback runs at once on the caller's thread and no task
		// starts.
		if (!new DeviceInfo(context).isNetworkAvalible()) {//没有网络
			if (failCallback != null) {
				failCallback.onFail(Config.STATUS_FAIL, Config.STATUS_FAIL_REASON_OTHER);
			}
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					String body = Config.KEY_ACTION + "=" + action + "&"
							+ Config.KEY_IDENTIFY + "=" + identify + "&"
							+ Config.KEY_JSON_PARAMS + "=" + URLEncoder.encode(jsonParams, Config.CHARSET);
					URLConnection uc;
					if (method == HttpMethod.POST) {
						uc = new URL(url).openConnection();
						uc.setDoOutput(true);
						OutputStream os = uc.getOutputStream();
						os.write(body.getBytes(Config.CHARSET));
						os.close();
					} else {
						uc = new URL(url + "?" + body).openConnection();
					}
					Reader reader = new InputStreamReader(uc.getInputStream(), Config.CHARSET);
					StringBuilder result = new StringBuilder();
					char[] buff = new char[1024];
					int len = 0;
					while ((len = reader.read(buff)) != -1) {
						result.append(buff, 0, len);
					}
					reader.close();
					return result.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A null result is how an IOException is signalled to onPostExecute.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the main thread, so both callbacks are called there.
				if (result != null) {
					if (successCallback != null) {
						successCallback.onSuccess(result);
					}
				} else if (failCallback != null) {
					failCallback.onFail(Config.STATUS_FAIL, Config.STATUS_FAIL_REASON_OTHER);
				}
			}
		}.execute();
	}
}
