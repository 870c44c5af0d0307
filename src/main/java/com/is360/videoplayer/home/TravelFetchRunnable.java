/*
 * Downloads the travel item list over HTTP, stores the raw text in shared preferences, and hands
 * it to fragment.dataHandler as a 2001 message with the text under "data". It does blocking
 * network I/O, so it must run off the main thread. Any failure is printed and no message is sent.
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

class TravelFetchRunnable implements Runnable
{
	final TravelFragment fragment;
	
	TravelFetchRunnable(TravelFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		try
		{
			URL url = new URL("http://www.videoportal.example/androidFiles/jsons/lvyouitems.json");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only the read timeout is set, so the connect step uses the default timeout.
			conn.setReadTimeout(5000);

			InputStream inStream = conn.getInputStream();

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// 数据的读取和输出流的写入
			for (int length = 0; (length = inStream.read(buffer)) != -1;)
				outStream.write(buffer, 0, length);
			// The bytes are decoded with the platform default charset.
			String response = outStream.toString();
			inStream.close();
			conn.disconnect();

			// 将得到的response数据保存在本地。
			SharedPreferences.Editor editor = fragment.getAppContext().getSharedPreferences("sps_items",
					Context.MODE_PRIVATE).edit();
			editor.putString("lvyou_items", response);
			// commit writes synchronously on this worker thread, so the copy saved under
			// "lvyou_items" exists before the handler receives the data.
			editor.commit();

			// 将数据response发送给主线程
			Message msg = Message.obtain();
			msg.what = 2001;
			Bundle data = new Bundle();
			data.putString("data", response);
			msg.setData(data);
			fragment.dataHandler.sendMessage(msg);

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
}
