/*
 * Turns a JSON array string into the HuodongFragment screen on the handler's thread. Message 2001
 * parses entry 0 into the header video and views, and the remaining entries into videos. It then
 * resets pageCount and binds a fresh VideoListAdapter over the first page; message 2002 shows a
 * failure toast. loadData sends 2001 with the cached text and HuodongFetchRunnable sends it with
 * the downloaded text, so the same parse can run twice per start.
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

/**
 * 获取真实的数据
 */
class HuodongDataHandler extends Handler {

	/**
	 * Parses the cached or fetched JSON array on the UI thread and writes the header, the video
	 * list and the adapter straight into the fragment.
	 */
	final HuodongFragment fragment;
	HuodongDataHandler(HuodongFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Because dispatchMessage is overridden, every message arrives here directly, and a Runnable
	 * posted to this handler is never run.
	 */
	public void dispatchMessage(Message msg) {
		// Any other what value falls through and is ignored.
		switch (msg.what) {
		case 2001:
			String json = msg.getData().getString("data");
			// Null or empty data leaves the header and list untouched.
			if (json != null) {
				try {
					if (!json.equals("")) {
						// Any missing key or non-array text throws and is only logged below.
						// Fields assigned before the failing key keep their new values.
						JSONArray jsonArray = new JSONArray(json);
						// Entry 0 must be an object; an array holding only the header leaves
						// videos empty and the new adapter with no rows.
						JSONObject jsonObject = (JSONObject) jsonArray.get(0);
						fragment.video = new VideoDetail();
						fragment.video.setVideoId(jsonObject.getInt("videoid"));
						fragment.video.setVideoName(jsonObject.getString("videoname"));
						fragment.video.setVideoImg(jsonObject.getString("videoimg"));
						fragment.video.setVideoBigImg(jsonObject.getString("videobigimg"));
						fragment.video.setVideoEnable(jsonObject.getString("videoenable"));
						fragment.video.setVideoUrl(jsonObject.getString("videourl"));
						fragment.video.setVideoDate(jsonObject.getString("videodate"));
						fragment.video.setVideoDesc(jsonObject.getString("videodesc"));

						// jsonObject is reused for each related entry below, so every header field
						// has to be read before this loop.
						JSONArray headRelatedArray = jsonObject.getJSONArray("videorelation");
						List<RelatedVideo> rvs = new ArrayList<RelatedVideo>();
						for (int j = 0; j < headRelatedArray.length(); j++) {
							jsonObject = (JSONObject) headRelatedArray.get(j);
							RelatedVideo rv = new RelatedVideo();
							int id = jsonObject.getInt("id");
							String jsonurl = jsonObject.getString("jsonurl");
							rv.setId(id);
							rv.setJsonUrl(jsonurl);
							rvs.add(rv);
						}
						fragment.video.setRelatedVideos(rvs);

						// The header image comes from the big-image URL, not from videoimg.
						fragment.loadHeaderImage(fragment.getActivity(), fragment.headerImage, fragment.video);
						fragment.nameView.setText(fragment.video.getVideoName());
						fragment.dateView.setText(fragment.video.getVideoDate());

						// Every parse replaces the whole list rather than merging into it.
						fragment.videos = new ArrayList<VideoDetail>();
						// Entries 1 to n-1 are each inserted at index 0, so they end up reversed:
						// for A, B, C after the header, videos becomes C, B, A.
						for (int i = 1; i < jsonArray.length(); i++) {
							// jsonObject is reassigned to the next entry here, so its reuse in the
							// related loops does not carry over.
							jsonObject = (JSONObject) jsonArray.get(i);
							VideoDetail video = new VideoDetail();
							video.setVideoId(jsonObject.getInt("videoid"));
							video.setVideoName(jsonObject.getString("videoname"));
							video.setVideoImg(jsonObject.getString("videoimg"));
							video.setVideoBigImg(jsonObject.getString("videobigimg"));
							video.setVideoEnable(jsonObject.getString("videoenable"));
							video.setVideoUrl(jsonObject.getString("videourl"));
							video.setVideoDate(jsonObject.getString("videodate"));
							video.setVideoDesc(jsonObject.getString("videodesc"));

							JSONArray itemRelatedArray = jsonObject.getJSONArray("videorelation");
							List<RelatedVideo> itemRvs = new ArrayList<RelatedVideo>();
							for (int j = 0; j < itemRelatedArray.length(); j++) {
								// The item's own fields were all read above, before jsonObject is
								// reused here.
								jsonObject = (JSONObject) itemRelatedArray.get(j);
								RelatedVideo rv = new RelatedVideo();
								int id = jsonObject.getInt("id");
								String jsonurl = jsonObject.getString("jsonurl");
								rv.setId(id);
								rv.setJsonUrl(jsonurl);
								itemRvs.add(rv);
							}
							video.setRelatedVideos(itemRvs);

							fragment.videos.add(0, video);
						}
						// 设初始页面为10张图片（10条数据）
						fragment.pageCount=10;
						// The first page holds at most 10 videos. With 25 entries it shows 10, and
						// with 7 it shows all 7.
						List<VideoDetail> vs = new ArrayList<VideoDetail>();
						if (fragment.videos.size()>10) {
							// pageCount is 10 here, and the size check guarantees at least 11
							// entries, so get stays in range.
							for (int i = 0; i < fragment.pageCount; i++) {
								vs.add(fragment.videos.get(i));
							}
						}else {
							for (VideoDetail video : fragment.videos) {
								vs.add(video);
							}
						}
						// The adapter is created only here. HuodongRefreshTask later swaps its list, so
						// a refresh depends on this having run once.
						fragment.adapter = new VideoListAdapter(fragment.getActivity(), vs);
						// Setting a new adapter replaces the old rows, so the network parse that
						// follows the cached one redraws the whole list.
						fragment.listView.setAdapter(fragment.adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Sent by HuodongRefreshTask when its network read fails.
		case 2002:
			Toast.makeText(fragment.getAppContext(), UiMessages.LOAD_FAILED
					, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
