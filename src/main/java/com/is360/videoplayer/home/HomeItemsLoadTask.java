/*
 * Loads the home screen's video items in the two phases of an AsyncTask. fetchItems runs on a
 * background thread: it starts from the JSON cached under shouye_items in the sps_items
 * preferences and, when connected, replaces it with a fresh download. applyItems runs on the UI
 * thread: it caches a changed payload, sends the first three items to the fragment's cycleView and
 * sends the rest, reversed, to the list adapter. Both phases read and write fields of the shared
 * ShouyeFragment, and every path resets the list header.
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

class HomeItemsLoadTask extends AsyncTask<String, Void, String> {
	final ShouyeFragment fragment;

	HomeItemsLoadTask(final ShouyeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchItems(params);
	}

	@Override
	protected void onPostExecute(String result) {
		applyItems(result);
	}

	/**
	 * Returns the cached string when offline or when the download fails, and the downloaded body
	 * otherwise; the fixed two-second sleep always runs first.
	 */
	protected String fetchItems(final String... params) {
		// Get home items data
		SystemClock.sleep(2000L);

		SharedPreferences sharedPreferences = fragment.getAppContext()
				.getSharedPreferences("sps_items", Context.MODE_PRIVATE);
		String itemsData = sharedPreferences.getString("shouye_items", "");

		// Offline: skip the network and return whatever was cached, or the empty default if
		// nothing was.
		if (!fragment.isNetworkConnected())
			return itemsData;

		try {
			URL url = new URL(
					"http://media.example/androidFiles/jsons/newjson/shouyeitems.json");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");

			InputStream inStream = conn.getInputStream();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int len = 0;

			// Copies the body in chunks of up to 1024 bytes until read returns -1; toString then
			// decodes the bytes with the platform default charset.
			while ((len = inStream.read(data)) != -1) {
				outStream.write(data, 0, len);
			}

			itemsData = outStream.toString();
			inStream.close();
			conn.disconnect();
			
		} catch (final Exception e) {
			e.printStackTrace();
			// Any failure, including a read timeout after 5000 ms, sends dataHandler a message
			// with what 2002 and keeps the cached value as the result.
			Message msg = Message.obtain();
			msg.what = 2002;

			fragment.dataHandler.sendMessage(msg);
		}

		return itemsData;
	}

	/**
	 * Runs on the UI thread with the string fetchItems returned. Parsing happens only when that
	 * string differs from the cached one, so an unchanged download leaves videoList, moreList and
	 * the adapter as they were.
	 */
	protected void applyItems(String itemsData) {
		if (fragment.isNetworkConnected()) {
			SharedPreferences sharedPreferences = fragment.getAppContext()
					.getSharedPreferences("sps_items", Context.MODE_PRIVATE);
			String oldData = sharedPreferences.getString("shouye_items", "");
			// The cache is written before parsing, so a payload that later throws while parsing is
			// also treated as unchanged on the next load.
			if (!itemsData.equals(oldData)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("shouye_items", itemsData);
				editor.commit();

				if (itemsData != null && !itemsData.equals("")) {
				try {
					JSONArray jsonArr = new JSONArray(itemsData);

					fragment.videoList = new ArrayList<VideoDetail>();

					// Elements 0 to 2 feed the cycleView; with fewer than three elements only
					// those present are used. Only these items get an order value from typeid.
					for (int i = 0; i < 3 && i < jsonArr.length(); i++) {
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
							JSONObject jsonObj2 = (JSONObject) jsonArr2.get(j);

							RelatedVideo video = new RelatedVideo();
							int relatedId = jsonObj2.getInt("id");
							String relatedJsonUrl = jsonObj2
									.getString("jsonurl");
							video.setId(relatedId);
							video.setJsonUrl(relatedJsonUrl);

							relatedVideoList.add(video);
						}
						item.setRelatedVideos(relatedVideoList);
						item.setOrder(jsonObj.getInt("typeid"));

						fragment.videoList.add(item);
					}

					if (fragment.videoList.size() > 0) {
						fragment.cycleView.setUrlImages(fragment.videoList,
								fragment.cycleListener);
					}

					fragment.moreList = new ArrayList<VideoDetail>();

					// Every element from index 3 onward is inserted at the front of moreList,
					// which reverses the order: a 6-element array gives moreList = [e5, e4, e3].
					for (int i = 3; i < jsonArr.length(); i++) {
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
							JSONObject jsonObj2 = (JSONObject) jsonArr2.get(j);

							RelatedVideo video = new RelatedVideo();
							int relatedId = jsonObj2.getInt("id");
							String relatedJsonUrl = jsonObj2
									.getString("jsonurl");
							video.setId(relatedId);
							video.setJsonUrl(relatedJsonUrl);

							relatedVideoList.add(video);
						}
						item.setRelatedVideos(relatedVideoList);

						fragment.moreList.add(0, item);
					}

					// pageCount tracks how many moreList items are on screen and HomeMoreLoadTask
					// grows it from here. The first page holds at most ten: 14 items show the
					// first 10, and 4 items show all 4.
					fragment.pageCount = 10;
					List<VideoDetail> tempList = new ArrayList<VideoDetail>();
					if (fragment.moreList.size() > 10) {
						for (int i = 0; i < 10; i++) {
							tempList.add(fragment.moreList.get(i));
						}
					} else {
						for (VideoDetail item : fragment.moreList) {
							tempList.add(item);
						}
					}

					fragment.adapter.setVideos(tempList);
					fragment.adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// A missing key or wrong type stops parsing where it occurs; the later steps
					// are skipped, so lists or the cycleView already set keep their partial state.
					e.printStackTrace();
				}
				}
			}

			// The header is reset on every online path, whether or not the payload changed.
			fragment.listView.resetHeader();
		} else {
			// Offline, the cached string from fetchItems is not applied; the only effects are the
			// header reset and a no-network toast.
			fragment.listView.resetHeader();
			Toast.makeText(fragment.getActivity(),
					UiMessages.NO_NETWORK, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
