/*
 * Downloads the full video list JSON with a GET request, reading the body into memory in 1024-byte
 * chunks. It then posts the body as a "data" string in a 2001 message to the splash activity's
 * splashHandler.
 */
package com.is360.videoplayer;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class VideoListFetchTask implements Runnable {
	
	final SplashActivity activity;

	VideoListFetchTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(
					"http://www.videoportal.example/androidFiles/jsons/alljson.json");
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(5000);
			InputStream inputStream = connection
					.getInputStream();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (true) {
				int read = inputStream.read(buffer);
				if (read == -1) {
					inputStream.close();
					connection.disconnect();
					// The bytes are decoded with the platform default charset.
					String content = outputStream.toString();
					Message message = Message.obtain();
					message.what = 2001;
					Bundle bundle = new Bundle();
					bundle.putString("data", content);
					message.setData(bundle);
					this.activity.splashHandler.sendMessage(message);
					return;
				}
				outputStream.write(buffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
