/*
 * Downloads the home-page JSON on a background thread and stores the raw text under shouye_items
 * in the sps_items preferences. It then posts the text as a 2001 message with a data bundle to
 * fragment.dataHandler, which parses it. The text is cached before any parse, whether or not it
 * parses.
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

class ShouyeFetchRunnable implements Runnable {
		
	final ShouyeFragment fragment;
		
    ShouyeFetchRunnable(ShouyeFragment shouyeFragment){
		this.fragment =shouyeFragment;
    }

	@Override
	public void run() {
		
		try {
			
			URL url = new URL("http://www.videoplayer.example/androidFiles/jsons/newjson/shouyeitems.json");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			InputStream inputStream = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			String result = baos.toString();
			inputStream.close();
			conn.disconnect();
			
	    	SharedPreferences shareditems = fragment.getAppContext().getSharedPreferences("sps_items", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor spe = shareditems.edit();
	    	spe.putString("shouye_items", result);
	    	spe.commit();
	    	
			Message msg = Message.obtain();
			msg.what = 2001;
			Bundle data = new Bundle();
			data.putString("data", result);
			msg.setData(data);
			fragment.dataHandler.sendMessage(msg);
			
		} catch (Exception e) {
			// Any failure, network or otherwise, is only printed; no 2002 message is sent, so the
			// screen keeps what it showed.
			e.printStackTrace();
		}
	}  
}
