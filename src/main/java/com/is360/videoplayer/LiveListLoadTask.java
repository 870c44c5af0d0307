/*
 * Loads the live programme list in two stages. doInBackground waits, downloads a JSON array over
 * HTTP and returns its text. onPostExecute then runs on the UI thread, turns that text into
 * LiveItem objects on the activity and refreshes its adapter. The two stages share state only
 * through the activity's items, liveItem, adapter, listView and dataHandler fields.
 */
package com.is360.videoplayer;

import android.os.AsyncTask;
import android.os.Message;
import android.os.SystemClock;

import com.is360.videoplayer.model.LiveItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//Loading task for live item list
class LiveListLoadTask extends AsyncTask<String, Integer, String> {

	final LiveActivity2 activity;
	
	LiveListLoadTask (LiveActivity2 activity) {
		
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... params) {
		
        return fetchLiveList(params);
	}

	@Override
	protected void onPostExecute(String result) {
	
		parseLiveList(result);
	}
	
	protected String fetchLiveList(String... params) {
		
		// Every fetch starts with a fixed two-second pause, even when no network is available.
		SystemClock.sleep(2000);
		
		if (activity.isNetworkAvailable()) {
			
			try {
				
				URL url = new URL("http://www.livevideo.example/androidFiles/jsons/live.json");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(5000);
				conn.setRequestMethod("GET");
				InputStream is = conn.getInputStream();
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				conn.disconnect();
				return baos.toString();
			}
			catch (Exception ex) {
				
				ex.printStackTrace();	
				
				// A failed download posts a message with what set to 2002 to the activity's
				// handler, then falls through to return an empty string.
				Message msg = Message.obtain();  
		        msg.what = 2002;    
		        
		        activity.dataHandler.sendMessage(msg);
			}
		}
		
		return "";
	}
	
	protected void parseLiveList(String json) {
		
		try {
			
			// An empty result, from no network or a failed download, skips parsing but still
			// reaches resetHeader below.
			if (json != null && !json.equals("")) {
				
				JSONArray arr = new JSONArray(json);
				
				activity.items = new ArrayList<LiveItem>();

				for (int i = 0; i < arr.length(); ++i) {

					JSONObject obj = (JSONObject) arr.get(i);
					
					activity.liveItem = new LiveItem();
					activity.liveItem.setId(obj.getInt("id"));
					activity.liveItem.setName(obj.getString("livename"));
					activity.liveItem.setEnable(obj.getString("liveenable"));
					activity.liveItem.setTime(obj.getString("livetime"));
					activity.liveItem.setDescription(obj.getString("livedesc"));
					activity.liveItem.setImageUrl(obj.getString("liveimg"));
					activity.liveItem.setUrl(obj.getString("liveurl"));

					// Inserting at index 0 reverses the JSON order: entries with ids 1, 2, 3 end
					// up as 3, 2, 1.
					activity.items.add(0,activity.liveItem);
				}
				
				activity.adapter.setItems(activity.items);
				activity.adapter.notifyDataSetChanged();
			}
			
		} catch (Exception e) {

			// An entry that fails to parse throws before setItems, so the adapter keeps its
			// previous list while activity.items holds the partial one.
			e.printStackTrace();
		}
		
		activity.listView.resetHeader();
	}
}
