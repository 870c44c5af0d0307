/*
 * Refreshes OtherFragment's list. In the background it waits two seconds and starts from the JSON
 * cached under "qita_items" in the "sps_items" preferences; when online, it replaces that text
 * with the body of a GET request. On the UI thread, a result that differs from the cache is stored
 * and then parsed. Element 0 fills the header (videoItem, image, name, date), the remaining
 * elements become fragment.videoItems in reverse order, and the first ten go to the adapter. The
 * list header is reset on every path.
 */
package com.is360.videoplayer.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.is360.videoplayer.model.RelatedVideo;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class QitaLoadTask extends AsyncTask<String, Integer, String>{

	final OtherFragment fragment;
	
	QitaLoadTask(OtherFragment otherFragment){
		this.fragment = otherFragment;
	}
	
	@Override
	protected String doInBackground(String... params) {
		return fetchQitaJson(params);
	}

	@Override
	protected void onPostExecute(String result) {
		applyQitaJson(result);
	}


	
    protected String fetchQitaJson(String... params) {  
		
		SystemClock.sleep(2000);
		
		SharedPreferences qita_sps = fragment.getAppContext().getSharedPreferences("sps_items", Context.MODE_PRIVATE);
		// This cached text is the fallback: when offline, or when the download throws before the
		// assignment below, the cache is returned, or "" if nothing is cached.
		String qita_res = qita_sps.getString("qita_items", "");
		
		if(fragment.isNetworkAvailable()){
			try {
				URL url = new URL("http://www.videoplayer.example/androidFiles/jsons/qitaitems.json");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Only a read timeout is set; connecting uses the connection's default timeout.
				conn.setReadTimeout(5000);
				conn.setRequestMethod("GET");
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				// ByteArrayOutputStream.toString() decodes the bytes with the platform default
				// charset.
				qita_res = baos.toString();
				inputStream.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception posts a message with what 2002 to fragment.dataHandler, and the
				// cached text is still returned.
				Message msg = Message.obtain();
				msg.what = 2002;
				fragment.dataHandler.sendMessage(msg);
			}
		}
		return qita_res;
	}  
	
	@SuppressWarnings("unchecked")
	protected void applyQitaJson(String result) {
		// The network is checked again here, so if it was lost after the fetch, even a fresh
		// result is discarded and only the toast is shown.
		if(fragment.isNetworkAvailable()){
			
			SharedPreferences spsValue = fragment.getAppContext().getSharedPreferences("sps_items", Context.MODE_PRIVATE);
			String qitavalue = spsValue.getString("qita_items", "");
			
			// A result equal to the cache skips storing and parsing, so the list and header keep
			// their current contents.
			if(!result.equals(qitavalue)){
				
				// The new text is stored before parsing, so it becomes the cache even if parsing
				// below fails.
				SharedPreferences.Editor spe = spsValue.edit();
				spe.putString("qita_items", result);
				spe.commit();
				if(result != null && !result.equals("")){
					try {
						
						JSONArray jsonArray = new JSONArray(result);
						// The first element feeds the header views only and never appears as a
						// list row.
						JSONObject obj = (JSONObject) jsonArray.get(0);
						
				    	fragment.videoItem = new VideoDetail();
				    	fragment.videoItem.setVideoId(obj.getInt("videoid"));
				    	fragment.videoItem.setVideoName(obj.getString("videoname"));
				    	fragment.videoItem.setVideoImg(obj.getString("videoimg"));
				    	fragment.videoItem.setVideoBigImg(obj.getString("videobigimg"));
				    	fragment.videoItem.setVideoEnable(obj.getString("videoenable"));
				    	fragment.videoItem.setVideoUrl(obj.getString("videourl"));
				    	fragment.videoItem.setVideoDate(obj.getString("videodate"));
				    	fragment.videoItem.setVideoDesc(obj.getString("videodesc"));
				    	// Each related entry keeps only its id and jsonurl.
				    	JSONArray relatedArray = obj.getJSONArray("videorelation");
				    	List<RelatedVideo> relatedVideos = new ArrayList<RelatedVideo>();
						for(int i = 0; i < relatedArray.length(); i ++){
							JSONObject json = (JSONObject) relatedArray.get(i);
							RelatedVideo relatedVideo = new RelatedVideo();
							int id = json.getInt("id");
							String jsonUrl = json .getString("jsonurl");
							relatedVideo.setId(id);
							relatedVideo.setJsonUrl(jsonUrl);
							relatedVideos.add(relatedVideo);
						}
						
						fragment.videoItem.setRelatedVideos(relatedVideos);
				    	fragment.loadHeaderImage(fragment.getActivity(), fragment.headerImage, fragment.videoItem);
				    	fragment.nameText.setText(fragment.videoItem.getVideoName());
				    	fragment.dateText.setText(fragment.videoItem.getVideoDate());

				    	// A new list object replaces the old one, and MoreItemsTask pages from
				    	// this new list.
				    	fragment.videoItems = new ArrayList<VideoDetail>();
				    	
				    	for(int i =1; i < jsonArray.length(); i++){
				    		JSONObject item = (JSONObject) jsonArray.get(i);
				    		VideoDetail video = new VideoDetail();
				    		video.setVideoId(item.getInt("videoid"));
				    		video.setVideoName(item.getString("videoname"));
				    		video.setVideoImg(item.getString("videoimg"));
				    		video.setVideoBigImg(item.getString("videobigimg"));
				    		video.setVideoEnable(item.getString("videoenable"));
				    		video.setVideoUrl(item.getString("videourl"));
				    		video.setVideoDate(item.getString("videodate"));
				    		video.setVideoDesc(item.getString("videodesc"));
				    		
				    		JSONArray videoRelatedArray = item.getJSONArray("videorelation");
							List<RelatedVideo> videoRelatedVideos = new ArrayList<RelatedVideo>();
							for(int j = 0; j < videoRelatedArray.length(); j ++){
								JSONObject videoJson = (JSONObject) videoRelatedArray.get(j);
								RelatedVideo relatedVideo = new RelatedVideo();
								int id = videoJson.getInt("id");
								String jsonUrl = videoJson .getString("jsonurl");
								relatedVideo.setId(id);
								relatedVideo.setJsonUrl(jsonUrl);
								videoRelatedVideos.add(relatedVideo);
							}
							
							video.setRelatedVideos(videoRelatedVideos);
				    	    // Inserting at index 0 reverses the JSON order: elements 1, 2, 3 end
				    	    // up as [3, 2, 1].
				    	    fragment.videoItems.add(0,video);
				    	}

						//每次加载十个
				    	fragment.loadedCount = 10;
				    	// loadedCount is 10 even with fewer items. For example, with 6 items all 6
				    	// are shown while the count stays 10.
				    	List<VideoDetail> videoItemsT = new ArrayList<VideoDetail>();
				    	if(fragment.videoItems.size() > 10){
				    		for(int i=0; i<10; i++){
				    			videoItemsT.add(fragment.videoItems.get(i));
				    		}
				    	}else{
				    		for(VideoDetail item:fragment.videoItems){
				    			videoItemsT.add(item);
				    		}
				    	}

				    	fragment.adapter.setVideos(videoItemsT);
						fragment.adapter.notifyDataSetChanged();
				    	
						
					} catch (Exception e) {
						// A missing key or wrong type stops parsing here. Fields already set, such
						// as videoItem or videoItems, keep their new values, and the adapter may
						// remain unchanged.
						e.printStackTrace();
					}
				}
			}
			// The header is reset whether or not the result changed.
			fragment.listView.resetHeader(); 
		}else{
			fragment.listView.resetHeader();
			Toast.makeText(fragment.getActivity(), UiMessages.NO_NETWORK_TIP, Toast.LENGTH_SHORT).show();
		}
	}
	

}
