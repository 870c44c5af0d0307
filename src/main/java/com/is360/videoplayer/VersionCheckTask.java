/*
 * Fetches the app's version description from the URL in the versionurl string resource and reports
 * the outcome to the splash activity's splashHandler. A 200 response is parsed as JSON, and its
 * version, versioncode, description and path are copied into SplashActivity fields before the
 * comparison. Other outcomes map to the HTTP, URL, network or JSON error codes that
 * SplashMessageHandler turns into toasts. The finally block enforces a minimum splash time before
 * the message goes out.
 */
package com.is360.videoplayer;

import android.content.res.Resources;
import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.is360.videoplayer.utils.StreamUtils;

class VersionCheckTask implements Runnable {
	
	final SplashActivity activity;

	VersionCheckTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		Message message = Message.obtain();
		try {
			URL url = new URL(activity.getResources().getString(
					R.string.versionurl));
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				String content = StreamUtils.readStreamToString(connection
						.getInputStream());
				JSONObject versionInfo = new JSONObject(content);
				activity.updateVersionName = ((String) versionInfo.get("version"));
				activity.updateVersionCode = ((String) versionInfo
						.get("versioncode"));
				activity.updateDescription = ((String) versionInfo
						.get("description"));
				activity.updatePath = ((String) versionInfo.get("path"));
				// The installed version code is compared with the parsed float: installed 3
				// against "4" gives 3 < 4.0, so an update is reported. An equal or lower remote
				// value counts as up to date.
				if (activity.getVersionCode() < Float.parseFloat(activity.updateVersionCode)) {
					message.what = SplashActivity.MSG_UPDATE_AVAILABLE;
				} else {
					Message upToDateMessage = Message.obtain();
					upToDateMessage.what = SplashActivity.MSG_UP_TO_DATE;
					activity.splashHandler.sendMessage(upToDateMessage);
					// The finally block still runs after this return, so after the wait the outer
					// message is also sent, with what never set and therefore 0.
					return;
				}
			} else {
				message.what = SplashActivity.MSG_VERSION_HTTP_ERROR;
			}
		} catch (MalformedURLException e) {
			message.what = SplashActivity.MSG_VERSION_URL_ERROR;
			e.printStackTrace();
			return;
		} catch (Resources.NotFoundException e) {
			message.what = SplashActivity.MSG_VERSION_URL_ERROR;
			e.printStackTrace();
		} catch (IOException e) {
			message.what = SplashActivity.MSG_VERSION_NETWORK_ERROR;
			e.printStackTrace();
		} catch (JSONException e) {
			message.what = SplashActivity.MSG_VERSION_JSON_ERROR;
			e.printStackTrace();
		} finally {
			// Keep the splash screen visible for at least 1.5 seconds
			long endTime = System.currentTimeMillis();
			long delayTime = endTime - startTime;
			// If the work took 400 ms the thread sleeps 1100 ms; work over 1500 ms adds no wait.
			if (delayTime < 1500L) {
				try {
					Thread.sleep(1500L - delayTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			this.activity.splashHandler
					.sendMessage(message);
		}
	}
}
