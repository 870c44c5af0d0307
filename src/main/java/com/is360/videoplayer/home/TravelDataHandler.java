/*
 * Turns the JSON text fetched for the travel list into model objects and writes it into the
 * fragment's views on the handler's thread. A 2001 message carries the raw array under "data".
 * Element 0 becomes fragment.video and fills the header image, name and date. Elements 1 onward
 * become fragment.videos in reverse order, and the first ten of them feed a new VideoListAdapter
 * on fragment.listView. A 2002 message only shows a load-error toast.
 */
package com.is360.videoplayer.home;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.is360.videoplayer.model.RelatedVideo;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.home.adapter.VideoListAdapter;
import com.is360.videoplayer.utils.UiMessages;

class TravelDataHandler extends Handler
{
	final TravelFragment fragment;
	
	/**
	 * The no-argument Handler constructor binds this handler to the Looper of the thread that
	 * creates it. That must be the UI thread, because dispatchMessage writes views directly.
	 */
	TravelDataHandler(TravelFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	/**
	 * Overriding dispatchMessage rather than handleMessage means every message lands here without
	 * passing through a Message callback or handleMessage. Any what other than 2001 or 2002 is
	 * ignored.
	 */
	public void dispatchMessage(Message msg)
	{
		String jsonData;
		JSONObject headObj;
		List relatedVideoList;
		JSONArray relatedVideos;
		int i;
		JSONObject temp;
		RelatedVideo relatedVideo;
		int relatedId;
		String url;
		switch (msg.what)
		{
		// 有新数据
		case 2001:
			// 取出数据并转换成json对象
			jsonData = msg.getData().getString("data");
			// A null or empty payload leaves the fragment unchanged.
			if (jsonData != null && !jsonData.equals(""))
			{
				try
				{
					JSONArray jsonArray = new JSONArray(jsonData);
					// Element 0 is the header video. An empty array makes get(0) throw, and the
					// catch below absorbs it.
					headObj = (JSONObject) jsonArray.get(0);
					// 设置datamodel
					fragment.video = new VideoDetail();
					fragment.video.setVideoId(headObj.getInt("videoid"));
					fragment.video.setVideoName(headObj.getString("videoname"));
					fragment.video.setVideoImg(headObj.getString("videoimg"));
					fragment.video.setVideoBigImg(headObj.getString("videobigimg"));
					fragment.video.setVideoEnable(headObj.getString("videoenable"));
					fragment.video.setVideoUrl(headObj.getString("videourl"));
					fragment.video.setVideoDate(headObj.getString("videodate"));
					fragment.video.setVideoDesc(headObj.getString("videodesc"));
					// Each related entry needs an int "id" and a "jsonurl" string. A missing key
					// throws and ends the whole update in the catch.
					relatedVideos = headObj.getJSONArray("videorelation");

					relatedVideoList = new ArrayList();
					i = 0;
					while (i < relatedVideos.length())
					{
						temp = (JSONObject) relatedVideos.get(i);
						relatedVideo = new RelatedVideo();
						relatedId = temp.getInt("id");
						url = temp.getString("jsonurl");
						relatedVideo.setId(relatedId);
						relatedVideo.setJsonUrl(url);
						relatedVideoList.add(relatedVideo);

						i++;

					}

					fragment.video.setRelatedVideos(relatedVideoList);
					
					fragment.loadHeaderImage(fragment.getActivity(), fragment.headerImage, fragment.video);
					fragment.nameView.setText(fragment.video.getVideoName());
					fragment.dateView.setText(fragment.video.getVideoDate());
					// The list is replaced, not appended to, so each 2001 message rebuilds it from
					// scratch.
					fragment.videos = new ArrayList();
					
					for (i = 1; i < jsonArray.length(); i++)
					{
						JSONObject result = (JSONObject) jsonArray.get(i);
						// 旅游集合
						List itemRelatedList = new ArrayList();
						VideoDetail videoItem = new VideoDetail();
						videoItem.setVideoId(result.getInt("videoid"));
						videoItem.setVideoName(result.getString("videoname"));
						videoItem.setVideoImg(result.getString("videoimg"));
						videoItem.setVideoBigImg(result.getString("videobigimg"));
						videoItem.setVideoEnable(result.getString("videoenable"));
						videoItem.setVideoUrl(result.getString("videourl"));
						videoItem.setVideoDate(result.getString("videodate"));
						videoItem.setVideoDesc(result.getString("videodesc"));
						JSONArray itemRelatedArray = result
								.getJSONArray("videorelation");
						
						for (int j = 0; j < itemRelatedArray.length(); j++)
						{
							JSONObject itemRelatedObj = (JSONObject) itemRelatedArray
									.get(j);
							RelatedVideo itemRelatedVideo = new RelatedVideo();
							int itemRelatedId = itemRelatedObj.getInt("id");
							String itemRelatedUrl = itemRelatedObj.getString("jsonurl");
							itemRelatedVideo.setId(itemRelatedId);
							itemRelatedVideo.setJsonUrl(itemRelatedUrl);
							itemRelatedList.add(itemRelatedVideo);

						}

						videoItem.setRelatedVideos(itemRelatedList);
						// Inserting at index 0 reverses the order. For example, array elements 1,
						// 2, 3 end up as videos [3, 2, 1], so the last element is shown first.
						fragment.videos.add(0, videoItem);
					}
					
					// The first page holds at most ten videos. With 25 videos only indexes 0 to 9
					// are copied; with 4 videos all of them are.
					fragment.pageCount = 10;
					List curPageVideos = new ArrayList();
					if (fragment.videos.size() > 10)
					{
						for (i = 0; i < 10; i++)
						{
							curPageVideos.add(fragment.videos.get(i));
						}
					} else
					{
						Iterator iterator = fragment.videos.iterator();
						while (iterator.hasNext())
						{
							VideoDetail video = (VideoDetail) iterator.next();
							curPageVideos.add(video);

						}

					}
					
					// The adapter receives only the current page, not the full fragment.videos
					// list.
					fragment.adapter = new VideoListAdapter(fragment.getActivity(),
							curPageVideos);
					fragment.listView.setAdapter(fragment.adapter);
				} catch (Exception e)
				{
					// Fields set before a parse failure keep their new values, and nothing tells
					// the user about the failure.
					e.printStackTrace();
				}
			}

			break;
		case 2002 :
			Toast.makeText(fragment.getAppContext(), UiMessages.LOAD_ERROR, Toast.LENGTH_LONG).show();
		}
	}
}
