/*
 * Parses the JSON video list for OtherFragment and builds its views. A message with what 2001
 * carries the text under the data key. Entry 0 becomes videoItem, whose image, name and date fill
 * the header. The remaining entries become videoItems in reverse order, and at most ten of them go
 * to a new VideoListAdapter set on listView, with loadedCount recording the page size. A message
 * with what 2002 only shows the load-failed toast.
 */
package com.is360.videoplayer.home;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.is360.videoplayer.home.adapter.VideoListAdapter;
import com.is360.videoplayer.model.RelatedVideo;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

/**
 * Views are changed directly in here, so the handler must run on the UI thread's looper.
 */
class QitaDataHandler extends Handler {
    final OtherFragment fragment;

    QitaDataHandler(OtherFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Overriding dispatchMessage instead of handleMessage means Runnables posted to this handler
     * are never run; codes other than 2001 and 2002 do nothing.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 2001:
                String data = msg.getData().getString("data");

                // Null or empty text is skipped, leaving the previous list and adapter in place.
                if (!(data == null || data.equals(""))) {

                    // Any JSON error, such as a missing key or an empty array failing at get(0),
                    // is caught below; fields already assigned before the error stay changed.
                    try {
                        // 数组
                        JSONArray array = new JSONArray(data);

                        // 第一条记录
                        JSONObject obj0 = (JSONObject) array.get(0);

                        fragment.videoItem = new VideoDetail();
                        fragment.videoItem.setVideoId(obj0.getInt("videoid"));
                        fragment.videoItem.setVideoName(obj0.getString("videoname"));
                        fragment.videoItem.setVideoImg(obj0.getString("videoimg"));
                        fragment.videoItem.setVideoBigImg(obj0.getString("videobigimg"));
                        fragment.videoItem.setVideoEnable(obj0.getString("videoenable"));
                        fragment.videoItem.setVideoUrl(obj0.getString("videourl"));
                        fragment.videoItem.setVideoDate(obj0.getString("videodate"));
                        fragment.videoItem.setVideoDesc(obj0.getString("videodesc"));

                        // videorelation must be present as an array on every entry, even if empty.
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
                        fragment.videoItem.setRelatedVideos(relatedVideos);

                        // Header image, name and date all come from entry 0 only.
                        fragment.loadHeaderImage(fragment.getActivity(), fragment.headerImage, fragment.videoItem);

                        fragment.nameText.setText(fragment.videoItem.getVideoName());
                        fragment.dateText.setText(fragment.videoItem.getVideoDate());

                        fragment.videoItems = new ArrayList<VideoDetail>();

                        // Starting at 1 skips the header entry; add(0, v) reverses the rest, so
                        // JSON entries 1, 2, 3 become [3, 2, 1].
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

                            fragment.videoItems.add(0, v);
                        }

                        // V--- 视图更新(显示前十条，加载更多时再显示)
                        fragment.loadedCount = 10;

                        // loadedCount is 10 even when fewer videos exist. The first page is the
                        // smaller of 10 and the list size: 4 videos show all 4, and 23 show
                        // entries 0 to 9.
                        List<VideoDetail> tempItems = new ArrayList<VideoDetail>();

                        if (fragment.videoItems.size() > 10) {

                            for (int i = 0; i < 10; i++) {
                                tempItems.add(fragment.videoItems.get(i));
                            }

                        } else {

                            for (VideoDetail item : fragment.videoItems) {
                                tempItems.add(item);
                            }

                        }

                        // A new adapter is built for every 2001 message and replaces the old one;
                        // it holds the copied prefix, not videoItems itself.
                        fragment.adapter = new VideoListAdapter(fragment.getActivity(), tempItems);

                        fragment.listView.setAdapter(fragment.adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2002:
                // No list state changes on 2002.
                Toast.makeText(fragment.getAppContext(), UiMessages.loadFailedTip,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }
}
