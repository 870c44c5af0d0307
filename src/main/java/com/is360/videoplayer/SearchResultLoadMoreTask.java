/*
 * Load-more step for search results. The background part sleeps one second; then, on the UI
 * thread, the next page from results is revealed through the adapter, or a network-error toast is
 * shown.
 */
package com.is360.videoplayer;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

import java.util.ArrayList;
import java.util.List;

class SearchResultLoadMoreTask extends AsyncTask<String, Void, String> {
    final SearchResultActivity activity;

    SearchResultLoadMoreTask(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return pauseBeforeLoad(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showNextPage(result);
    }

    protected String pauseBeforeLoad(String... params) {
        SystemClock.sleep(1000);
        return "";
    }

    // Shows up to 14 more results per call.
    protected void showNextPage(String result) {
        if(this.activity.isNetworkAvailable()) {
            List<VideoDetail> videos = new ArrayList<VideoDetail>();
            // With 30 results and 14 loaded, 16 remain and 16/14 = 1, so 14 more load, for 28.
            // Next time 2 remain and 2/14 = 0, so the remainder of 2 loads, for 30. After that 0
            // remain, the no-more toast shows and nothing is added.
            if(((this.activity.results.size() - this.activity.loadedCount) / 14) < 1) {
                if(this.activity.results.size() - this.activity.loadedCount == 0) {
                    Toast.makeText(this.activity, "没有更多了", Toast.LENGTH_SHORT).show();
                }
                this.activity.loadedCount += (this.activity.results.size() - this.activity.loadedCount) % 14;
            } else {
                this.activity.loadedCount += 14;
            }
            // The adapter receives a fresh list of the first loadedCount results, not just the new
            // page.
            for (int i = 0; i < this.activity.loadedCount; i++) {
                videos.add(this.activity.results.get(i));
            }
            this.activity.adapter.setVideos(videos);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.loading.hide();
        } else {
            this.activity.loading.hide();
            Toast.makeText(this.activity, UiMessages.networkErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
