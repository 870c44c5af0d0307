/*
 * Builds the fragment's featured video and its video list from a JSON array string, then fills the
 * header views and the list adapter. Message 2001 carries the JSON, and message 2002 shows a
 * load-error toast. Both cases work through fields the handler writes straight onto the shared
 * fragment: video, videoList, displayCount and adapter.
 */
package com.is360.videoplayer.home;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.is360.videoplayer.model.RelatedVideo;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.home.adapter.VideoListAdapter;
import com.is360.videoplayer.utils.UiMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ItemsHandler extends Handler
{
	/**
	 * Fragment whose views and fields this handler reads and replaces.
	 */
	final FangdichanFragment fragment;
	
	ItemsHandler(FangdichanFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * Overriding dispatchMessage rather than handleMessage sends every message to this switch,
	 * including any message that carries its own callback.
	 */
	@Override
	public void dispatchMessage(Message msg)
	{
		switch(msg.what)
		{
		
			// items JSON read
			case 2001: 
			   // The JSON travels in the message bundle under the key "data"; a null or empty
			   // string leaves the fragment untouched.
			   String data = msg.getData().getString("data");
			   if(data!=null)
			   {
			   try
			   {
				   if(!data.equals(""))
				   {
				      // Any malformed JSON, missing key or wrong type throws, and the catch below
				      // stops processing. Fields and views already set by then keep their new
				      // values.
				      JSONArray jsonArray = new JSONArray(data);
				   
				      // Element 0 is the featured video shown in the header; only elements 1
				      // onward go into the list. An empty array throws here, before anything on
				      // the fragment changes.
				      JSONObject jsonStr = (JSONObject) jsonArray.get(0);
				   
				      fragment.video = new VideoDetail();
				   
				      fragment.video.setVideoId(jsonStr.getInt("videoid"));
				      fragment.video.setVideoName(jsonStr.getString("videoname"));
				      fragment.video.setVideoImg(jsonStr.getString("videoimg"));
				      fragment.video.setVideoBigImg(jsonStr.getString("videobigimg"));
				      fragment.video.setVideoEnable(jsonStr.getString("videoenable"));
				      fragment.video.setVideoUrl(jsonStr.getString("videourl"));
				      fragment.video.setVideoDate(jsonStr.getString("videodate"));
				      fragment.video.setVideoDesc(jsonStr.getString("videodesc"));
				   
				      JSONArray videoRelationArray = jsonStr.getJSONArray("videorelation"); 
				      List<RelatedVideo> relatedVideos = new ArrayList<RelatedVideo>();
				   
				      for(int j=0;j<videoRelationArray.length();j++)
					  {
				    	  JSONObject obj = (JSONObject) videoRelationArray.get(j);
				    	  RelatedVideo relatedVideo = new RelatedVideo();
				    	  int id = obj.getInt("id");
					      String jsonurl = obj.getString("jsonurl");
					      relatedVideo.setId(id);
					      relatedVideo.setJsonUrl(jsonurl);
					      relatedVideos.add(relatedVideo);					   
					  }	
				      fragment.video.setRelatedVideos(relatedVideos);
				   
				      // The header is filled only after every featured field and its related
				      // videos have parsed.
				      fragment.loadHeaderImage(fragment.getActivity(), fragment.headerImage, fragment.video); 
				      fragment.nameView.setText(fragment.video.getVideoName());
				      fragment.dateView.setText(fragment.video.getVideoDate());
					   
			
				      // videoList is replaced on each 2001 message, not appended to.
				      fragment.videoList = new ArrayList<VideoDetail>();
					  for(int i=1;i<jsonArray.length();i++)
					  {
					      // 视频对象
						  JSONObject obj = (JSONObject) jsonArray.get(i);
			    	
						  VideoDetail item = new VideoDetail();
			    	
					      item.setVideoId(obj.getInt("videoid"));
					      item.setVideoName(obj.getString("videoname"));
					      item.setVideoImg(obj.getString("videoimg"));
					      item.setVideoBigImg(obj.getString("videobigimg"));
					      item.setVideoEnable(obj.getString("videoenable"));
					      item.setVideoUrl(obj.getString("videourl"));
					      item.setVideoDate(obj.getString("videodate"));
					      item.setVideoDesc(obj.getString("videodesc"));
					          
					      JSONArray videoRelationArray2 = obj.getJSONArray("videorelation"); 
						  List<RelatedVideo> relatedVideos2 = new ArrayList<RelatedVideo>();
					   
					      for(int j=0;j<videoRelationArray2.length();j++)
						  {
					    	  JSONObject obj2 = (JSONObject) videoRelationArray2.get(j);
					    	  RelatedVideo relatedVideo2 = new RelatedVideo();
					    	  int id2 = obj2.getInt("id");
						      String jsonurl2 = obj2.getString("jsonurl");
						      relatedVideo2.setId(id2);
						      relatedVideo2.setJsonUrl(jsonurl2);
						      relatedVideos2.add(relatedVideo2);					   
						  }	
					      item.setRelatedVideos(relatedVideos2);					   
					      // Inserting at index 0 reverses the order, so the array [A, B, C, D]
					      // yields video A and videoList [D, C, B].
					      fragment.videoList.add(0,item);
					   
					   }
				      
				      // The adapter receives its own list holding at most the first 10 entries of
				      // videoList. For example, 15 entries give indexes 0 to 9, while 4 entries
				      // are all copied.
				      fragment.displayCount = 10;
					  List<VideoDetail> items = new ArrayList<VideoDetail>();
					  if(fragment.videoList.size()>10)
					  {
						  for(int i=0;i<10;i++)
						  {
						      items.add(fragment.videoList.get(i));
						  }
					  }else
					  {
						  for(VideoDetail v : fragment.videoList)
						  {
						      items.add(v);
						  }  
					  }

					  fragment.adapter = new VideoListAdapter(fragment.getActivity(), items);
		     
					  fragment.listView.setAdapter(fragment.adapter);
				   }
			   }catch(Exception e){e.printStackTrace();}
			   }
		      break;
		    // items could not be loaded
		    case 2002: 
			  Toast.makeText(fragment.getAppContext(), UiMessages.loadErrorMessage, Toast.LENGTH_LONG).show();	 
		      break;
		    default:  break;
		}
		
	}
}
