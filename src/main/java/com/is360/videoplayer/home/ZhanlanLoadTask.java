/*
 * Loads the zhanlan JSON for ZhanlanFragment in the two phases of an AsyncTask. fetchZhanlan runs
 * on a background thread: it starts from the copy cached under zhanlan_items and replaces it with
 * a download when the network is available. showZhanlan runs on the UI thread: it caches a changed
 * payload and parses it. Element 0 becomes the featured header item and the remaining elements,
 * reversed, fill the list. Both phases write fields of the shared owner, and every online path
 * ends by resetting the list header.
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

class ZhanlanLoadTask extends AsyncTask<String, Void, String> {

    final ZhanlanFragment owner;

    ZhanlanLoadTask(final ZhanlanFragment owner) {
	super();
	this.owner = owner;
    }

    @Override
    protected String doInBackground(String... params) {
	return fetchZhanlan(params);
    }

    @Override
    protected void onPostExecute(String result) {
	showZhanlan(result);
    }

    /**
     * Returns the cached string when the network is unavailable or the download fails, so an empty
     * cache yields the empty default.
     */
    protected String fetchZhanlan(String... params) {
	// get 展览 json data
	SystemClock.sleep(2000L);

	SharedPreferences sharedPreferences = owner.getAppContext()
		.getSharedPreferences("sps_items", Context.MODE_PRIVATE);
	String dataForShow = sharedPreferences.getString("zhanlan_items", "");

	if (!owner.isNetworkAvailable())
	    return dataForShow;

	try {
	    URL url = new URL(
		    "http://media.example/androidFiles/jsons/zhanlanitems.json");
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setReadTimeout(5000);
	    conn.setRequestMethod("GET");

	    InputStream inStream = conn.getInputStream();
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    byte[] data = new byte[1024];
	    int len = 0;

	    while ((len = inStream.read(data)) != -1) {
		outStream.write(data, 0, len);
	    }

	    dataForShow = outStream.toString();
	    inStream.close();
	    conn.disconnect();
	} catch (Exception e) {
	    e.printStackTrace();
	    // A failed download sends dataHandler a message with what 2002; the value returned is
	    // still the cached copy.
	    Message msg = Message.obtain();
	    msg.what = 2002;

	    owner.dataHandler.sendMessage(msg);
	}

	return dataForShow;
    }

    protected void showZhanlan(String dataForShow) {
	// Offline, the fetched string is ignored entirely; the only effects are the header reset and a
	// no-network toast.
	if (!owner.isNetworkAvailable()) {
		owner.listView.resetHeader();
		Toast.makeText(owner.getActivity(),
				UiMessages.NO_NETWORK, Toast.LENGTH_SHORT)
				.show();
		return;
	}
	
	SharedPreferences sharedPreferences = owner.getAppContext()
			.getSharedPreferences("sps_items", Context.MODE_PRIVATE);
	
	String oldData = sharedPreferences.getString("zhanlan_items", "");
	
	// Only a payload that differs from the cache is stored and parsed, so an unchanged download
	// leaves featuredItem, items and the adapter untouched. The cache is written first, so a
	// payload that throws while parsing is also seen as unchanged next time.
	if(!dataForShow.equals(oldData)){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("zhanlan_items", dataForShow);
		editor.commit();
		if (dataForShow != null) {
		try {
			// An empty payload is cached, but nothing is parsed or shown.
			if (!dataForShow.equals("")) {
				// get JSON format
				JSONArray jsonArr = new JSONArray(dataForShow);

				// Element 0 becomes featuredItem, which drives the header image, name and date. An
				// empty array throws here, so nothing is shown.
				JSONObject jsonObj = (JSONObject) jsonArr.get(0);
				owner.featuredItem = new VideoDetail();

				owner.featuredItem.setVideoId(jsonObj.getInt("videoid"));
				owner.featuredItem.setVideoName(jsonObj.getString("videoname"));
				owner.featuredItem.setVideoImg(jsonObj.getString("videoimg"));
				owner.featuredItem.setVideoBigImg(jsonObj.getString("videobigimg"));
				owner.featuredItem.setVideoEnable(jsonObj.getString("videoenable"));
				owner.featuredItem.setVideoUrl(jsonObj.getString("videourl"));
				owner.featuredItem.setVideoDate(jsonObj.getString("videodate"));
				owner.featuredItem.setVideoDesc(jsonObj.getString("videodesc"));

				JSONArray jsonArr2 = jsonObj.getJSONArray("videorelation");
				List<RelatedVideo> relatedVideoList = new ArrayList<RelatedVideo>();
				for (int i = 0; i < jsonArr2.length(); i++) {
					JSONObject jsonObj2 = (JSONObject) jsonArr2.get(i);

					RelatedVideo video = new RelatedVideo();
					int relatedId = jsonObj2.getInt("id");
					String relatedJsonUrl = jsonObj2.getString("jsonurl");
					video.setId(relatedId);
					video.setJsonUrl(relatedJsonUrl);

					relatedVideoList.add(video);
				}
				owner.featuredItem.setRelatedVideos(relatedVideoList);

				owner.loadHeaderImage(owner.getActivity(), owner.headerImage,
						owner.featuredItem);

				owner.nameText.setText(owner.featuredItem.getVideoName());
				owner.dateText.setText(owner.featuredItem.getVideoDate());

				owner.items = new ArrayList<VideoDetail>();

				// Elements from index 1 onward are inserted at the front of items, which reverses
				// them: [a, b, c, d] gives featuredItem a and items [d, c, b].
				for (int i = 1; i < jsonArr.length(); i++) {
					JSONObject itemJsonObj = (JSONObject) jsonArr.get(i);

					VideoDetail item = new VideoDetail();
					item.setVideoId(itemJsonObj.getInt("videoid"));
					item.setVideoName(itemJsonObj.getString("videoname"));
					item.setVideoImg(itemJsonObj.getString("videoimg"));
					item.setVideoBigImg(itemJsonObj.getString("videobigimg"));
					item.setVideoEnable(itemJsonObj.getString("videoenable"));
					item.setVideoUrl(itemJsonObj.getString("videourl"));
					item.setVideoDate(itemJsonObj.getString("videodate"));
					item.setVideoDesc(itemJsonObj.getString("videodesc"));

					JSONArray itemJsonArr = itemJsonObj.getJSONArray("videorelation");
					List<RelatedVideo> itemRelatedVideoList = new ArrayList<RelatedVideo>();
					for (int j = 0; j < itemJsonArr.length(); j++) {
						JSONObject jsonObj2 = (JSONObject) itemJsonArr.get(j);

						RelatedVideo video = new RelatedVideo();
						int relatedId = jsonObj2.getInt("id");
						String relatedJsonUrl = jsonObj2.getString("jsonurl");
						video.setId(relatedId);
						video.setJsonUrl(relatedJsonUrl);

						itemRelatedVideoList.add(video);
					}
					item.setRelatedVideos(itemRelatedVideoList);

					owner.items.add(0, item);
				}

				// shownCount is set to 10 even when fewer items exist. The adapter gets at most
				// the first ten: 13 items show 10, and 6 items show all 6.
				owner.shownCount = 10;
				List<VideoDetail> reShowList = new ArrayList<VideoDetail>();
				if (owner.items.size() > 10) {
					for (int i = 0; i < 10; i++) {
						reShowList.add(owner.items.get(i));
					}
				} else {
					for (VideoDetail item : owner.items) {
						reShowList.add(item);
					}
				}

				owner.adapter.setVideos(reShowList);
				owner.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// A missing key or wrong type stops parsing where it occurs. Earlier assignments, such
			// as featuredItem and the header text, stay in place, and the adapter is not updated.
			e.printStackTrace();
		}
		}
    }

	// Reached on every online path, whether the payload changed, stayed the same or failed to
	// parse.
	owner.listView.resetHeader();
    }
}
