/*
 * Implements pull-to-refresh for the Huodong list. In the background it waits two seconds and
 * starts from the cached JSON text in the sps_items preferences. When online it replaces that text
 * with the one downloaded over HTTP, and a download error posts 2002 to dataHandler. On the UI
 * thread applyData compares the text with the cache and stores and parses it only if it changed. A
 * parse rebuilds the header video, fragment.videos and the adapter's first page, and the pull
 * header is reset on every path.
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

/**
 * 下拉刷新，实质是重新获取json数据
 */
class HuodongRefreshTask extends AsyncTask<String, Integer, String> {
	
	final HuodongFragment fragment;
	HuodongRefreshTask(HuodongFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}

	/**
	 * Returns the text that applyData compares with the cache: the fresh download on success,
	 * otherwise the cached text, or an empty string when nothing is cached.
	 */
	protected String fetchData(String... params) {
		// This fixed 2 s pause runs on the background thread before anything is read.
		SystemClock.sleep(2000);

		String data = "";
		// 读取之前缓存在本地的数据
		SharedPreferences sp = fragment.getAppContext()				
				.getSharedPreferences("sps_items", Context.MODE_PRIVATE);
		// The cached text is the result when offline or when the network read fails.
		data = sp.getString("huodong_items", "");
		// 判断网络是否可用，可用则从网络端读取json数据
		if (fragment.isNetworkAvailable()) {
			try {
				// 从网络端读（刷新）最新数据
				URL url = new URL("https://www.videoplayer.example/androidFiles/jsons/huodongitems.json");
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				// A stalled read throws after 5 s and lands in the catch below.
				con.setReadTimeout(5000);
				con.setRequestMethod("GET");
				InputStream in = con.getInputStream();
				// Collects the whole body in memory; toString later decodes it with the platform
				// default charset.
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// read returns -1 at the end of the stream; each pass appends only the len bytes
				// actually read.
				while ((len = in.read(buffer)) != -1) {
					bao.write(buffer, 0, len);
				}
				// If the read throws, data is still the cached text. applyData then sees no change
				// and redraws nothing.
				data = bao.toString();
				in.close();
				con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				// Posted rather than toasted directly, since this runs off the UI thread.
				// dataHandler shows the failure toast.
				Message msg = Message.obtain();
				msg.what = 2002;
				fragment.dataHandler.sendMessage(msg);
			}
		}
		return data;
	}
	
	@Override
	protected void onPostExecute(String result) {
		applyData(result);
	}

	/**
	 * Network availability is checked again here, so a connection lost during the delay takes the
	 * offline branch even when fresh text was read.
	 */
	protected void applyData(String result) {
		// 判断网络是否可用。可用，则真正获取刷新数据，否则，重置HeadView
		if (fragment.isNetworkAvailable()) {
			// 读取之前缓存在本地的数据
			SharedPreferences sp = fragment.getAppContext()
					.getSharedPreferences("sps_items", Context.MODE_PRIVATE);
			// result is never null here, since fetchData returns either getString with an empty
			// default or the decoded download.
			String data = sp.getString("huodong_items", "");
			// Only text that differs from the cache is stored and parsed. Identical data just
			// resets the header.
			if (!result.equals(data)) {
				// 将读取到的整个json字符串进行缓存（更新）
				SharedPreferences.Editor edit = sp.edit();
				// Stored before parsing, so malformed text is cached as well.
				edit.putString("huodong_items", result);
				// commit writes before returning, so this write briefly blocks the UI thread.
				edit.commit();
				data = result;

				// An empty result is still cached above, but the empty check below keeps it from
				// being parsed.
				if (data != null) {
					try {
						if (!data.equals("")) {
							// Entry 0 becomes the header video and entries from 1 on become the
							// list; an empty array throws at get(0) and the catch skips the whole
							// update.
							JSONArray jsonArray = new JSONArray(data);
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

							// videorelation must be present on every entry; a missing key throws
							// and stops the parse after the fields above were already set.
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


							// The header is updated before the list entries are parsed, so a later
							// error leaves the new header over the old list.
							fragment.loadHeaderImage(fragment.getActivity(), fragment.headerImage, fragment.video);
							fragment.nameView.setText(fragment.video.getVideoName());
							fragment.dateView.setText(fragment.video.getVideoDate());

							// Load-more pages through this list, so replacing it also restarts
							// paging from the top.
							fragment.videos = new ArrayList<VideoDetail>();
							for (int i = 1; i < jsonArray.length(); i++) {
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
									jsonObject = (JSONObject) itemRelatedArray.get(j);
									RelatedVideo rv = new RelatedVideo();
									int id = jsonObject.getInt("id");
									String jsonurl = jsonObject.getString("jsonurl");
									rv.setId(id);
									rv.setJsonUrl(jsonurl);
									itemRvs.add(rv);
								}
								video.setRelatedVideos(itemRvs);

								// Same reversed order as the first load: later entries come first.
								fragment.videos.add(0, video);
							}
							// Shows at most the first 10 videos again.
							fragment.pageCount = 10;
							// Example: JSON with 26 entries gives 25 list videos and shows entries
							// 0 to 9; with 7 entries all 6 list videos are shown.
							List<VideoDetail> vs = new ArrayList<VideoDetail>();
							if (fragment.videos.size()>10) {
								for (int i = 0; i < 10; i++) {
									vs.add(fragment.videos.get(i));
								}
							}else {
								for (VideoDetail video : fragment.videos) {
									vs.add(video);
								}
							}
							// Relies on the adapter created by the first successful 2001 parse.
							fragment.adapter.setVideos(vs);
							fragment.adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						// Errors are only printed; the header reset below still runs.
						e.printStackTrace();
					}
				}
			}
			// Reached on every online path, whether the data changed, stayed the same or failed to
			// parse.
			fragment.listView.resetHeader();// 重置为下拉刷新状态
		}else {
			// Offline, the header leaves its refreshing state and the cache is not touched.
			fragment.listView.resetHeader();// 重置为下拉刷新状态
			Toast.makeText(fragment.getActivity(), UiMessages.NO_NETWORK
					, Toast.LENGTH_SHORT).show();
		}
	}
}
