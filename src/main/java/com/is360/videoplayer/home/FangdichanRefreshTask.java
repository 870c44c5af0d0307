/*
 * Backs pull-to-refresh. In the background it waits two seconds, takes the cached
 * "fangdichan_items" text and, when a network is up, replaces it with a fresh download; a failed
 * download posts message 2002 to itemsHandler. On the UI thread it compares the result with the
 * cache. Only when they differ does it store the new text and parse it into the fragment's video,
 * videoList, displayCount and adapter. The list header is reset in every outcome.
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

class FangdichanRefreshTask extends AsyncTask {
	final FangdichanFragment fragment;
    FangdichanRefreshTask(FangdichanFragment fragment)
    {
    	this.fragment = fragment;
    }
	@Override
	protected Object doInBackground(Object[] params) {
		// The String[] cast works because onRefresh passes new String[0]; an execute call with no
		// arguments would pass an Object[] and fail here.
		return fetchItems((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		applyItems((String) result);
	}

	protected String fetchItems(String... params) {
		// simulate a network op
    	SystemClock.sleep(2000);
        String items=null;      
       	SharedPreferences sharedPreferences = fragment.getAppContext().getSharedPreferences("sps_items",Context.MODE_PRIVATE);
        String oldversion = sharedPreferences.getString("fangdichan_items", "");  
        // The cached text is the fallback result, so with no network or a failed download the
        // result equals the cache and applyItems changes nothing.
        items = oldversion;
        if(fragment.isNetworkAvailable())
        {
        	try
        	{
        	   URL url = new URL("http://www.videoportal.example/androidFiles/jsons/fangdichanitems.json");
   		       HttpURLConnection conn =(HttpURLConnection) url.openConnection();
   		       // Only reads are limited to 5 s; connecting uses the default timeout.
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
		       items = baos.toString();
		       inputStream.close();
		       conn.disconnect();
        	}catch(Exception e){e.printStackTrace();
        	 // items still holds the cached text here, because it is replaced only after a full
        	 // read.
        	 Message msg = Message.obtain();
 	  		 msg.what = 2002;
 	  		 fragment.itemsHandler.sendMessage(msg);}
        }

		return items;
	}
  
	protected void applyItems(String originitems)
	{  
		// Connectivity is checked again; if it dropped after the fetch, the result is discarded
		// with a toast even when it was downloaded.
		if(fragment.isNetworkAvailable())
		{ 		
			SharedPreferences sharedPreferences = fragment.getAppContext().getSharedPreferences("sps_items",Context.MODE_PRIVATE);
			// When the result matches this cached text, the write and the parse are both skipped,
			// so an unchanged feed leaves the list and displayCount as they are.
			String items = sharedPreferences.getString("fangdichan_items", "");    
			
		  //判断内容是否不相等
		  if(!originitems.equals(items))
		  {
			  // The cache is written before parsing, so text that fails to parse stays stored, and
			  // a later identical download is not parsed again.
			  SharedPreferences.Editor editor = sharedPreferences.edit();   
			  editor.putString("fangdichan_items", originitems);
			  editor.commit();
			  
			  items = originitems;
			  
			  if(items != null)
			   {
			     try
			      {
				   if(!items.equals(""))
				   {
				      JSONArray jsonArray = new JSONArray(items);
				   
				      // Entry 0 is the header video; a non-object entry or a missing key throws
				      // and is caught below.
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
				   
				      // The header image is loaded from the big-image URL.
				      fragment.loadHeaderImage(fragment.getActivity(), fragment.headerImage, fragment.video); 
				      fragment.nameView.setText(fragment.video.getVideoName());
				      fragment.dateView.setText(fragment.video.getVideoDate());
					   
			
				      fragment.videoList = new ArrayList<VideoDetail>();
					  // Entries from 1 on are each inserted at index 0, which reverses them: for
					  // H, A, B, C, the header is H and videoList becomes C, B, A.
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
					      fragment.videoList.add(0,item);
					   
					   }
					  // displayCount returns to 10 after every parse, so load-more pages on from
					  // the first ten.
					  fragment.displayCount = 10;
					  List<VideoDetail> items2 = new ArrayList<VideoDetail>();
					  
					  // With 25 parsed videos the adapter gets the first 10; with 7 it gets all 7.
					  if(fragment.videoList.size()>10)
					  {
						  for(int i=0;i<10;i++)
						  {
						      items2.add(fragment.videoList.get(i));
						  }
					  }else
					  {
						  for(VideoDetail v : fragment.videoList)
						  {
						      items2.add(v);
						  }
					  }
					  
		              fragment.adapter.setVideos(items2);
					  fragment.adapter.notifyDataSetChanged();
				     
				   }
			      }catch(Exception e){e.printStackTrace();}
			   }
		  }
		  // resetHeader ends the pull state whether the text changed, stayed the same or failed to
		  // parse.
		  fragment.listView.resetHeader();
		}else
		{
		  fragment.listView.resetHeader();
		  Toast.makeText(fragment.getActivity(), UiMessages.noNetworkMessage, Toast.LENGTH_SHORT).show();		
		}
	}
}
