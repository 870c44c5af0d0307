/*
 * AsyncTask that refreshes TravelFragment's list. loadItems runs in the background and returns
 * either freshly downloaded JSON or the "lvyou_items" cache. applyItems runs on the main thread to
 * store changed data, parse it into the header video and list items, and show the first page. Each
 * step calls isNetworkAvailable separately, and the list header is reset whether or not anything
 * changed.
 */
package com.is360.videoplayer.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.is360.videoplayer.model.RelatedVideo;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

class TravelLoadTask extends AsyncTask<String, Void, String> {
    final TravelFragment fragment;

    TravelLoadTask(TravelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(String... params) {
        return loadItems(params);
    }

    @Override
    protected void onPostExecute(String result) {
        applyItems(result);
    }

    protected String loadItems(String... params) {

        String rs = "";

        // Every refresh waits two seconds on the worker thread before reading the cache or the
        // network.
        SystemClock.sleep(2000);

        Context appCtx = fragment.getAppContext();

        SharedPreferences sps = appCtx.getSharedPreferences("sps_items",
                Context.MODE_PRIVATE);

        // Cached text, returned when offline or when the request fails.
        String data = sps.getString("lvyou_items", "");

        if (fragment.isNetworkAvailable()) {
            // 向服务器请求最新数据
            try {
                URL url = new URL("http://www.videoportal.example/androidFiles/jsons/lvyouitems.json");

                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET"); // 默认就是get方式可以不写
                conn.setReadTimeout(5000); // 读取时间

                InputStream is = conn.getInputStream();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int temp = 0;
                while (-1 != (temp = is.read(buffer))) {
                    bos.write(buffer, 0, temp);
                }

                rs = bos.toString();
                is.close();
                conn.disconnect();

            } catch (Exception e) {
                e.printStackTrace();

                // On failure, the fragment's dataHandler gets a what 2002 message and the cached
                // text is returned. If the device is still online, applyItems finds that text
                // equal to the stored value and only resets the header.
                Message msg = Message.obtain();
                msg.what = 2002;
                fragment.dataHandler.sendMessage(msg);

                return data;
            }
        } else {
            // 网络当前不可用
            rs = data;
        }

        return rs;
    }

    protected void applyItems(String data) {
        // Offline results are discarded even though loadItems returned the cache: the header is
        // reset and a short toast is shown instead.
        if(fragment.isNetworkAvailable()){
            // 网络可用
            SharedPreferences sps = fragment.getAppContext().getSharedPreferences("sps_items",
                    Context.MODE_PRIVATE);
            
            String oldData = sps.getString("lvyou_items", "");
            // Parsing happens only when the text differs from the cache, so an unchanged response
            // leaves the current list untouched.
            if(!data.equals(oldData)){
                SharedPreferences.Editor editor = sps.edit();
                
                editor.putString("lvyou_items", data);
                
                // The new text is stored before parsing, so it stays cached even if the JSON turns
                // out to be malformed.
                editor.commit();

                // An empty response is stored but not parsed, which clears the cache while the
                // list keeps its old items.
                if (!(data == null || data.equals(""))) {

                    try {

                        JSONArray array = new JSONArray(data);

                        // 第一条记录
                        JSONObject obj0 = (JSONObject) array.get(0);

                        // Element 0 becomes the featured header video. A missing key throws
                        // JSONException, caught below, which leaves any fragment fields already
                        // assigned in place.
                        fragment.video = new VideoDetail();
                        fragment.video.setVideoId(obj0.getInt("videoid"));
                        fragment.video.setVideoName(obj0.getString("videoname"));
                        fragment.video.setVideoImg(obj0.getString("videoimg"));
                        fragment.video.setVideoBigImg(obj0.getString("videobigimg"));
                        fragment.video.setVideoEnable(obj0.getString("videoenable"));
                        fragment.video.setVideoUrl(obj0.getString("videourl"));
                        fragment.video.setVideoDate(obj0.getString("videodate"));
                        fragment.video.setVideoDesc(obj0.getString("videodesc"));

                        // Each related entry keeps only its id and jsonurl.
                        JSONArray videoRelationArray = obj0.getJSONArray("videorelation");
                        List<RelatedVideo> relatedVideos = new ArrayList<RelatedVideo>();
                        for (int i = 0; i < videoRelationArray.length(); i++) {
                            JSONObject obj = (JSONObject) videoRelationArray
                                    .get(i);

                            RelatedVideo r = new RelatedVideo();

                            int id = obj.getInt("id");
                            String jsonUrl = obj.getString("jsonurl");

                            r.setId(id);
                            r.setJsonUrl(jsonUrl);

                            relatedVideos.add(r);
                        }
                        fragment.video.setRelatedVideos(relatedVideos);

                        fragment.loadHeaderImage(fragment.getActivity(), fragment.headerImage, fragment.video);

                        fragment.nameView.setText(fragment.video.getVideoName());
                        fragment.dateView.setText(fragment.video.getVideoDate());

                        // The old item list is replaced, not merged with the new one.
                        fragment.videos = new ArrayList<VideoDetail>();

                        for (int i = 1; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.get(i);

                            VideoDetail v = new VideoDetail();

                            v.setVideoId(obj.getInt("videoid"));
                            v.setVideoName(obj.getString("videoname"));
                            v.setVideoImg(obj.getString("videoimg"));
                            v.setVideoBigImg(obj.getString("videobigimg"));
                            v.setVideoEnable(obj.getString("videoenable"));
                            v.setVideoUrl(obj.getString("videourl"));
                            v.setVideoDate(obj.getString("videodate"));
                            v.setVideoDesc(obj.getString("videodesc"));

                            JSONArray relatedArray = obj.getJSONArray("videorelation");
                            
                            List<RelatedVideo> rs = new ArrayList<RelatedVideo>();
                            for (int j = 0; j < relatedArray.length(); j++) {
                                JSONObject r_obj = (JSONObject) relatedArray.get(j);

                                RelatedVideo r = new RelatedVideo();

                                int id = r_obj.getInt("id");
                                String jsonUrl = r_obj.getString("jsonurl");

                                r.setId(id);
                                r.setJsonUrl(jsonUrl);

                                rs.add(r);
                            }
                            v.setRelatedVideos(rs);
                            
                            // Inserting at index 0 reverses the remaining elements: for an array
                            // [A, B, C, D], A is the header and videos becomes [D, C, B].
                            fragment.videos.add(0, v);
                        }

                        // V--- 视图更新(显示前十条，加载更多时再显示)

                        fragment.pageCount = 10;
                        // Only the first ten items go to the adapter, with pageCount set to 10.
                        // For 25 list items, tempItems holds videos 0 to 9; for 6 items, it holds
                        // all 6.
                        List<VideoDetail> tempItems = new ArrayList<VideoDetail>();

                        if (fragment.videos.size() > 10) {

                            for (int i = 0; i < 10; i++) {
                                tempItems.add(fragment.videos.get(i));
                            }

                        } else {

                            for (VideoDetail item : fragment.videos) {
                                tempItems.add(item);
                            }

                        }

                        fragment.adapter.setVideos(tempItems);
                        fragment.adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
           
            // Runs whether or not the data changed, ending the list header's refresh state.
            fragment.listView.resetHeader();

        } else{
            // 网络当前不可用
            
            fragment.listView.resetHeader();
            
            Toast.makeText(fragment.getActivity(),
                    UiMessages.noNetworkTip,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
