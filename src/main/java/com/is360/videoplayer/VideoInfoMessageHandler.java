/*
 * Fills the video info screen's list of related videos from a JSON payload. Message 2001 brings
 * the full video list as a JSON string plus the wanted ids in "videoRelIds". Entries whose id
 * matches become VideoDetail objects, each with its RelatedVideo links, and a new VideoListAdapter
 * over the result replaces the list's adapter. Message 2002 installs an empty list instead, and
 * this handler also sends it to itself whenever parsing fails.
 */
package com.is360.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.is360.videoplayer.home.adapter.VideoListAdapter;
import com.is360.videoplayer.model.RelatedVideo;
import com.is360.videoplayer.model.VideoDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class VideoInfoMessageHandler extends Handler {
	
	final VideoInfoActivity activity;

	VideoInfoMessageHandler(VideoInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message message) {
		// Overriding dispatchMessage without calling super bypasses message callbacks and
		// handleMessage for every message.
		switch (message.what) {
		case 2002:
			this.activity.videos = new ArrayList();
			this.activity.videoAdapter = new VideoListAdapter(
					this.activity, activity.videos);
			this.activity.listView
					.setAdapter(this.activity.videoAdapter);
			return;
		case 2001:
			Bundle data = message.getData();
			String content = data.getString("data");
			ArrayList<Integer> relatedIds = data
					.getIntegerArrayList("videoRelIds");
			try {
				this.activity.videos = new ArrayList();
				// A null or empty payload leaves the list empty but still installs a fresh
				// adapter.
				if ((content != null) && (!content.equals(""))) {
					JSONArray videoArray = new JSONArray(content);
					for (int j = 0; j < videoArray.length(); j++) {
						JSONObject videoObject = (JSONObject) videoArray
								.get(j);
						// Keep only the videos whose id is among the related ids
						for (int k = 0; k < relatedIds
								.size(); k++) {
							if (videoObject.getInt("id") == relatedIds
									.get(k).intValue()){
								VideoDetail videoDetail = new VideoDetail();
								videoDetail.setVideoId(videoObject.getInt("videoid"));
								videoDetail.setVideoName(videoObject.getString("videoname"));
								videoDetail.setVideoImg(videoObject.getString("videoimg"));
								videoDetail.setVideoBigImg(videoObject.getString("videobigimg"));
								videoDetail.setVideoEnable(videoObject.getString("videoenable"));
								videoDetail.setVideoUrl(videoObject.getString("videourl"));
								videoDetail.setVideoDate(videoObject.getString("videodate"));
								videoDetail.setVideoDesc(videoObject.getString("videodesc"));
								JSONArray relationArray = videoObject.getJSONArray("videorelation");
								List<RelatedVideo> relations = new ArrayList();
								for (int i = 0; i < relationArray.length(); i++){
									JSONObject relationObject = (JSONObject) relationArray.get(i);
									RelatedVideo relatedVideo = new RelatedVideo();
									relatedVideo.setId(relationObject.getInt("id"));
									relatedVideo.setJsonUrl(relationObject.getString("jsonurl"));
									relations.add(relatedVideo);
								}
								
								videoDetail.setRelatedVideos(relations);
								this.activity.videos.add(videoDetail);
							}
						}
					}
				}
				this.activity.videoAdapter = new VideoListAdapter(this.activity, this.activity.videos);
				this.activity.listView.setAdapter(this.activity.videoAdapter);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a missing key or an absent "videoRelIds" list, lands
				// here, and the queued 2002 swaps in an empty list.
				sendEmptyMessage(2002);
			}
			return ;
		}
	}
}
