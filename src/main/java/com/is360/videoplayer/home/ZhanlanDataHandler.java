/*
 * Parses the JSON video list for ZhanlanFragment when a 2001 message arrives, using the text under
 * the data key. Entry 0 becomes featuredItem and fills the header image, name and date. The other
 * entries fill owner.items in reverse order, and up to ten go into a new VideoListAdapter set on
 * listView, with shownCount set to 10. A 2002 message shows only a long load-failed toast.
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
 * Changes the fragment's views directly, so it must run on the UI thread's looper.
 */
class ZhanlanDataHandler extends Handler {
	final ZhanlanFragment owner;

	ZhanlanDataHandler(final ZhanlanFragment owner) {
		super();
		this.owner = owner;
	}

	/**
	 * dispatchMessage is overridden, so Runnables posted here are not run; codes other than 2001
	 * and 2002 are ignored.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 2001:
			String dataForShow = msg.getData().getString("data");
			// Null or empty text changes nothing.
			if (dataForShow != null){
				try {
					if (!dataForShow.equals("")) {
						// 得到的JSON格式解析
						JSONArray jsonArr = new JSONArray(dataForShow);

						// Runs once, for index 0 only; an empty array throws at get(0) and the
						// catch skips the update.
						for (int i = 0; i < 1; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							owner.featuredItem = new VideoDetail();

							owner.featuredItem.setVideoId(jsonObj
									.getInt("videoid"));
							owner.featuredItem.setVideoName(jsonObj
									.getString("videoname"));
							owner.featuredItem.setVideoImg(jsonObj
									.getString("videoimg"));
							owner.featuredItem.setVideoBigImg(jsonObj
									.getString("videobigimg"));
							owner.featuredItem.setVideoEnable(jsonObj
									.getString("videoenable"));
							owner.featuredItem.setVideoUrl(jsonObj
									.getString("videourl"));
							owner.featuredItem.setVideoDate(jsonObj
									.getString("videodate"));
							owner.featuredItem.setVideoDesc(jsonObj
									.getString("videodesc"));

							// videorelation must be present on every entry; a missing key aborts
							// the parse after the earlier fields were set.
							JSONArray jsonArr2 = jsonObj
									.getJSONArray("videorelation");
							List<RelatedVideo> relatedVideoList = new ArrayList<RelatedVideo>();
							for (int j = 0; j < jsonArr2.length(); j++) {
								JSONObject jsonObj2 = (JSONObject) jsonArr2
										.get(j);

								RelatedVideo video = new RelatedVideo();
								int relatedId = jsonObj2.getInt("id");
								String relatedJsonUrl = jsonObj2
										.getString("jsonurl");
								video.setId(relatedId);
								video.setJsonUrl(relatedJsonUrl);

								relatedVideoList.add(video);
							}
							owner.featuredItem.setRelatedVideos(relatedVideoList);

							// The header is drawn before the list entries are parsed, so an error
							// there leaves the new header with the old list.
							owner.loadHeaderImage(owner.getActivity(),
									owner.headerImage,
									owner.featuredItem);

							owner.nameText.setText(owner.featuredItem
									.getVideoName());
							owner.dateText.setText(owner.featuredItem
									.getVideoDate());

						}

						owner.items = new ArrayList<VideoDetail>();

						// add(0, item) reverses the order: JSON entries 1, 2, 3 become [3, 2, 1].
						for (int i = 1; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);

							VideoDetail item = new VideoDetail();
							item.setVideoId(jsonObj.getInt("videoid"));
							item.setVideoName(jsonObj.getString("videoname"));
							item.setVideoImg(jsonObj.getString("videoimg"));
							item.setVideoBigImg(jsonObj.getString("videobigimg"));
							item.setVideoEnable(jsonObj.getString("videoenable"));
							item.setVideoUrl(jsonObj.getString("videourl"));
							item.setVideoDate(jsonObj.getString("videodate"));
							item.setVideoDesc(jsonObj.getString("videodesc"));

							JSONArray jsonArr2 = jsonObj
									.getJSONArray("videorelation");
							List<RelatedVideo> relatedVideoList = new ArrayList<RelatedVideo>();
							for (int j = 0; j < jsonArr2.length(); j++) {
								JSONObject jsonObj2 = (JSONObject) jsonArr2
										.get(j);

								RelatedVideo video = new RelatedVideo();
								int relatedId = jsonObj2.getInt("id");
								String relatedJsonUrl = jsonObj2
										.getString("jsonurl");
								video.setId(relatedId);
								video.setJsonUrl(relatedJsonUrl);

								relatedVideoList.add(video);
							}
							item.setRelatedVideos(relatedVideoList);

							owner.items.add(0, item);
						}

						// shownCount is 10 even if fewer items exist.
						owner.shownCount = 10;

						List<VideoDetail> firstList = new ArrayList<VideoDetail>();
						// Example: 15 items show entries 0 to 9; 7 items show all 7.
						if (owner.items.size() > 10) {
							for (int i = 0; i < 10; i++) {
								firstList.add(owner.items.get(i));
							}
						} else {
							for (VideoDetail item : owner.items) {
								firstList.add(item);
							}
						}

						// A fresh adapter replaces the previous one and holds a copy of the first
						// page, not items itself.
						owner.adapter = new VideoListAdapter(owner.getActivity(),
								firstList);
						owner.listView.setAdapter(owner.adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 2002:
			// 2002 changes no list state; it only shows UiMessages.LOAD_FAILED.
			Toast.makeText(owner.getAppContext(),
					UiMessages.LOAD_FAILED, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
