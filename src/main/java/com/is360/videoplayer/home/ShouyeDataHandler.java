/*
 * Turns the home-page JSON into the two parts of ShouyeFragment. On what 2001 the first three
 * entries become videoList, with typeid as their order, and feed cycleView through cycleListener.
 * Every later entry becomes moreList in reverse order, and up to ten of them go into a new
 * VideoListAdapter on listView, with pageCount set to 10. The text arrives under the data key,
 * matching the 2001 message that ShouyeFetchRunnable posts to fragment.dataHandler. On 2002 only a
 * long connect-failed toast is shown.
 */
package com.is360.videoplayer.home;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.is360.videoplayer.home.adapter.VideoListAdapter;
import com.is360.videoplayer.model.RelatedVideo;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ShouyeDataHandler extends Handler {
	
	final ShouyeFragment fragment;
	
	ShouyeDataHandler(ShouyeFragment shouyeFragment){
		this.fragment = shouyeFragment;
	}

	/**
	 * Overridden at the dispatch level, so posted Runnables are not run; unknown codes reach
	 * default and do nothing.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 2001:
			String items_res = msg.getData().getString("data");
			// Null or empty text leaves both lists and the adapter as they were.
			if(items_res != null && !items_res.equals("")){
		    	try {
		    		JSONArray jsonArray = new JSONArray(items_res);
		    		fragment.videoList = new ArrayList<VideoDetail>();
		    		// Both bounds are needed: with 2 entries only 2 cycleView items are read.
		    		for(int i = 0; i < 3 && i < jsonArray.length(); i ++){
		    			JSONObject obj = (JSONObject) jsonArray.get(i);
		    			VideoDetail video = new VideoDetail();
		    			video.setVideoId(obj.getInt("videoid"));
		    			video.setVideoName(obj.getString("videoname"));
		    			video.setVideoImg(obj.getString("videoimg"));
		    			video.setVideoBigImg(obj.getString("videobigimg"));
		    			video.setVideoEnable(obj.getString("videoenable"));
		    			video.setVideoUrl(obj.getString("videourl"));
		    			video.setVideoDate(obj.getString("videodate"));
		    			video.setVideoDesc(obj.getString("videodesc"));
		    			JSONArray relatedArray = obj.getJSONArray("videorelation");
		                List<RelatedVideo> relatedVideos = new ArrayList<RelatedVideo>();
		    			for(int j = 0; j < relatedArray.length(); j ++){
		    				JSONObject json = (JSONObject) relatedArray.get(j);
		    				RelatedVideo relatedVideo = new RelatedVideo();
		    				int id = json.getInt("id");
		    				String jsonUrl = json .getString("jsonurl");
		    				relatedVideo.setId(id);
		    				relatedVideo.setJsonUrl(jsonUrl);
		    			    relatedVideos.add(relatedVideo);
		    			}
		    			video.setRelatedVideos(relatedVideos);
		    			// typeid is read only for these first three entries; the list entries
		    			// below are never given an order.
		    			video.setOrder(obj.getInt("typeid"));
		    			fragment.videoList.add(video);
		    		}
		    		
					// An empty array skips setUrlImages; moreList is then empty too.
					if(fragment.videoList.size() > 0){
						fragment.cycleView.setUrlImages(fragment.videoList, fragment.cycleListener);
					}
					
			    	//下一页数据
					fragment.moreList = new ArrayList<VideoDetail>();
			    	// Starting at 3 skips the cycleView entries, so with 3 or fewer entries an
			    	// empty adapter is set. add(0, video) reverses the order: entries 3, 4, 5
			    	// become [5, 4, 3].
			    	for(int i =3; i < jsonArray.length(); i++){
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
			    		
			    		JSONArray relatedArray = item.getJSONArray("videorelation");
		                List<RelatedVideo> relatedVideos = new ArrayList<RelatedVideo>();
		    			for(int j = 0; j < relatedArray.length(); j ++){
		    				JSONObject json = (JSONObject) relatedArray.get(j);
		    				RelatedVideo relatedVideo = new RelatedVideo();
		    				int id = json.getInt("id");
		    				String jsonUrl = json .getString("jsonurl");
		    				relatedVideo.setId(id);
		    				relatedVideo.setJsonUrl(jsonUrl);
		    			    relatedVideos.add(relatedVideo);
		    			}
		    			video.setRelatedVideos(relatedVideos);
		    			fragment.moreList.add(0,video);
			    	}
			    	
			    	//每次加载十个
			    	fragment.pageCount = 10;
			    	// Example: 18 entries give 15 list videos, so entries 0 to 9 of moreList are
			    	// shown; pageCount is 10 even when fewer exist.
			    	List<VideoDetail> videoItemsT = new ArrayList<VideoDetail>();
			    	if(fragment.moreList.size() > 10){
			    		for(int i=0; i<10; i++){
			    			videoItemsT.add(fragment.moreList.get(i));
			    		}
			    	}else{
			    		for(VideoDetail item:fragment.moreList){
			    			videoItemsT.add(item);
			    		}
			    	}
			    	
					fragment.adapter = new VideoListAdapter(fragment.getActivity(),videoItemsT);
					fragment.listView.setAdapter(fragment.adapter);
		    		
		    		
		    	} catch (Exception e) {
		    		// A parse error stops here after partial updates: videoList may already be
		    		// replaced while the adapter is not.
		    		e.printStackTrace();
		    	}
	    	}
			break;
		case 2002:
			Toast.makeText(fragment.getAppContext(), UiMessages.CONNECT_FAILED_TIP, Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}
	
	
   
}
