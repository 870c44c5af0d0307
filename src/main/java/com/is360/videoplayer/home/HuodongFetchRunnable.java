/*
 * Downloads the huodong items JSON over HTTPS on a worker thread, caches the full body under
 * "huodong_items" in the "sps_items" preferences, then hands it to dataHandler as message 2001,
 * with the text under "data".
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

/**
 * 获取Json格式数据
 */
class HuodongFetchRunnable implements Runnable {
	final HuodongFragment fragment;
	
	HuodongFetchRunnable(HuodongFragment fragment){
		this.fragment = fragment;
	}
	
	/**
	 * Runs off the UI thread. The result reaches the views only through the 2001 message to
	 * dataHandler.
	 */
	public void run() {
		// Any failure only logs a stack trace and sends no message, not even 2002, so the screen
		// keeps whatever the cached parse produced.
		try {
			URL url = new URL("https://www.videoplayer.example/androidFiles/jsons/huodongitems.json");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// This limits read time to 5 s. The connect time keeps the connection's default.
			con.setReadTimeout(5000);
			con.setRequestMethod("GET");
			// An HTTP error status makes getInputStream throw, so nothing is cached or posted.
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Reads in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) != -1) {
				bao.write(buffer, 0, len);
			}
			// The bytes are decoded with the platform default charset.
			String json = bao.toString();
			in.close();
			con.disconnect();

			// 将读取到的整个json字符串进行缓存
			SharedPreferences sp = fragment.getAppContext()
					.getSharedPreferences("sps_items", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			// The raw body is cached before any parsing, so text that later fails to parse is
			// still stored and reread on the next start.
			edit.putString("huodong_items", json);
			// commit writes synchronously, so the cache is stored before the message is queued.
			edit.commit();

			Message msg = Message.obtain();
			msg.what = 2001;
			Bundle bundle = new Bundle();
			bundle.putString("data", json);
			msg.setData(bundle);
			fragment.dataHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
