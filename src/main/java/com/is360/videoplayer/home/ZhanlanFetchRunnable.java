/*
 * Downloads the zhanlan JSON, stores it under zhanlan_items in the sps_items preferences, and
 * posts it to the owner's dataHandler as a message with what 2001, with the body under the Bundle
 * key data. It does network I/O, so it has to run off the main thread.
 */
package com.is360.videoplayer.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ZhanlanFetchRunnable implements Runnable {
	final ZhanlanFragment owner;

	ZhanlanFetchRunnable(final ZhanlanFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try{
			URL url = new URL(
					"http://media.example/androidFiles/jsons/zhanlanitems.json");
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");

			InputStream inStream = conn.getInputStream();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int len = 0;
			while ((len = inStream.read(data)) != -1) {
				outStream.write(data, 0, len);
			}

			String dataForShow = outStream.toString();
			inStream.close();
			conn.disconnect();
			
			// 把展览数据保存到SharedPreferences
			SharedPreferences sharedPreferences = owner.getAppContext()
					.getSharedPreferences("sps_items", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("zhanlan_items", dataForShow);
				editor.commit();
			
			// The message is sent only after the preferences commit, so the handler can rely on
			// the cache already holding the same string.
			Message message = Message.obtain();
			message.what = 2001;
			Bundle bundle = new Bundle();
			bundle.putString("data", dataForShow);
			message.setData(bundle);
			owner.dataHandler.sendMessage(message);
			
		} catch (Exception e) {
			// A failure is only logged: no message is sent and the stored copy is left unchanged.
			e.printStackTrace();
		}
	}
}
