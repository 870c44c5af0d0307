/*
 * Downloads the fangdichan items JSON on a worker thread, caches the whole body under
 * "fangdichan_items" in the "sps_items" preferences and posts it to the fragment's itemsHandler as
 * message 2001, with the text under "data".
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

class FangdichanFetchRunnable implements Runnable{
	final FangdichanFragment fragment;
	FangdichanFetchRunnable(FangdichanFragment fragment)
	{
		this.fragment = fragment;
	}
	public void run()
	{
		// Any failure, including an HTTP error status that makes getInputStream throw, only logs a
		// stack trace, and no message is sent.
		try
		{
		  URL url = new URL("http://www.videoportal.example/androidFiles/jsons/fangdichanitems.json");
		  HttpURLConnection conn =(HttpURLConnection) url.openConnection();
		  // Only reads are limited to 5 s; connecting keeps the connection's default timeout.
		  conn.setReadTimeout(5000);
		  //可以省略，默认值就是GET
		  conn.setRequestMethod("GET");
		  InputStream inputStream = conn.getInputStream();
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  byte[] buffer = new byte[1024];	  
		  int len;	  
		  while( -1 != (len = inputStream.read(buffer)))
		  {
		     baos.write(buffer,0,len);
		  }
		  String jsonStr = baos.toString();		
		  inputStream.close();
		  conn.disconnect();
		  SharedPreferences sharedPreferences = fragment.getAppContext().getSharedPreferences("sps_items",Context.MODE_PRIVATE);	 
		  SharedPreferences.Editor editor = sharedPreferences.edit();   
		  editor.putString("fangdichan_items", jsonStr);
		  // commit writes synchronously on this worker thread, so the cache is stored before the
		  // message is queued.
		  editor.commit();
		  
		  //handle json
		  Message msg = Message.obtain();
		  msg.what = 2001;
		  Bundle bundle = new Bundle();
		  bundle.putString("data", jsonStr);
		  msg.setData(bundle);
    	  fragment.itemsHandler.sendMessage(msg);
    	  
		}catch(Exception e){e.printStackTrace();}
	}
}
