/*
 * Acts on messages posted to the splash screen by background tasks. Each version-check failure
 * code shows a long toast. An update-available message copies the update's version, version code,
 * description and path from SplashActivity fields into the "updateversion" preferences. Message
 * 2001 carries the video list as a JSON array string, and each entry is written to local storage
 * through AllVideoDao.
 */
package com.is360.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.is360.videoplayer.dao.AllVideoDao;

import org.json.JSONArray;
import org.json.JSONObject;

class SplashMessageHandler extends Handler {
	
	final SplashActivity activity;

	SplashMessageHandler(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message message) {
		// The superclass dispatch runs first, so any message callback or handleMessage work
		// happens before the switch below.
		super.dispatchMessage(message);
		switch (message.what) {
		case SplashActivity.MSG_VERSION_HTTP_ERROR:
			Toast.makeText(this.activity.getApplicationContext(), "获取更多信息失败，错误码：2006", Toast.LENGTH_LONG).show();
			return;
		case SplashActivity.MSG_VERSION_URL_ERROR:
			Toast.makeText(this.activity.getApplicationContext(), "获取更多信息失败，错误码：2007", Toast.LENGTH_LONG).show();
			return;
		case SplashActivity.MSG_VERSION_NETWORK_ERROR:
			Toast.makeText(this.activity.getApplicationContext(), "您的网络不给力啊，稍后再试下吧", Toast.LENGTH_LONG).show();
			return;
		case SplashActivity.MSG_VERSION_JSON_ERROR:
			Toast.makeText(this.activity.getApplicationContext(), "获取更多信息失败，错误码：2009", Toast.LENGTH_LONG).show();
			return;
		case SplashActivity.MSG_UPDATE_AVAILABLE:
			SharedPreferences.Editor editor = this.activity
					.getSharedPreferences("updateversion", Context.MODE_PRIVATE).edit();
			editor.putString("version", activity.updateVersionName);
			editor.putString("versioncode", activity.updateVersionCode);
			editor.putString("description", activity.updateDescription);
			editor.putString("path", activity.updatePath);
			// commit writes synchronously, so the stored update details are in place before this
			// handler returns.
			editor.commit();
			return;
		case 2001:
			String data = message.getData().getString("data");
			if (data != null) {
				try {
					// A null or empty payload is skipped quietly and saves nothing.
					if (!data.equals("")) {
						JSONArray videoArray = new JSONArray(data);
						int i = 0;
						while (true) {
							if (i >= videoArray.length()) {
								return;
							}
							JSONObject video = (JSONObject) videoArray
									.get(i);
							int videoId = video.getInt("videoid");
							String videoName = video.getString("videoname");
							String videoImg = video.getString("videoimg");
							String videoBigImg = video.getString("videobigimg");
							String videoEnable = video.getString("videoenable");
							String videoUrl = video.getString("videourl");
							String videoDate = video.getString("videodate");
							String videoDesc = video.getString("videodesc");
							String videoRelation = video
									.getString("videorelation");
							// A new AllVideoDao is built for each entry, and entries are saved in
							// array order.
							AllVideoDao allVideoDao = new AllVideoDao(
									this.activity);
							allVideoDao.saveVideo(videoId, videoName, videoImg, videoBigImg, videoEnable,
									videoUrl, videoDate, videoDesc, videoRelation);
							i++;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			return;
		default:
			break;
		}

	}
}
