/*
 * Shows the next page of TravelFragment.videos on pull-up without fetching anything. The
 * background step only sleeps one second. showMoreItems then runs on the UI thread, grows
 * pageCount and passes the first pageCount videos to the adapter. pageCount, videos and adapter
 * must already be set by a parse of the list.
 */
package com.is360.videoplayer.home;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

class TravelLoadMoreTask extends AsyncTask<String, Void, String> {
    final TravelFragment fragment;

    TravelLoadMoreTask(TravelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(String... params) {
        return delay(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showMoreItems(result);
    }

    protected String delay(String... params) {
        SystemClock.sleep(1000);

        return "";
    }

    protected void showMoreItems(String result) {

        if (fragment.isNetworkAvailable()) {

            List<VideoDetail> tempItems = new ArrayList<VideoDetail>();

            if (fragment.videos.size() > 10) {

                // Example: 23 videos with 10 shown leaves 13, and 13/10 = 1, so 20 are shown. Next
                // time 3 remain, 3/10 = 0, and 3 % 10 adds 3 to reach 23.
                if (((fragment.videos.size() - fragment.pageCount) / 10) >= 1) {
                    fragment.pageCount += 10;
                } else {
                    // Nothing left: the toast shows and the remainder added below is 0, so
                    // pageCount stays the same.
                    if(fragment.videos.size() - fragment.pageCount == 0){
                        Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                    
                    fragment.pageCount += (fragment.videos.size() - fragment.pageCount) % 10;
                }

                for (int i = 0; i < fragment.pageCount; i++) {
                    tempItems.add(fragment.videos.get(i));
                }

            } else {

                // With 10 or fewer videos all are already on screen, so each pull-up shows the
                // toast and the full list again.
                Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();

                for (VideoDetail item : fragment.videos) {
                    tempItems.add(item);
                }

            }

            fragment.adapter.setVideos(tempItems);
            fragment.adapter.notifyDataSetChanged();

            // Called on both branches, so the footer always leaves its loading state.
            fragment.listView.finishLoadMore();

        } else {
            // 网络当前不可用

            fragment.listView.finishLoadMore();

            Toast.makeText(fragment.getActivity(), UiMessages.noNetworkTip, Toast.LENGTH_SHORT).show();
        }

    }

}
