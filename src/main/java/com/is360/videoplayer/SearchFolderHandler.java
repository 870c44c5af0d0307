/*
 * Main-thread receiver for the thumbnail loader. On message 2001 it takes the finished video list
 * from the bundle and installs a new LocalVideoAdapter on the list view. It then re-enables
 * refresh and delete and swaps the loading indicator for the main layout. Other message codes are
 * ignored.
 */
package com.is360.videoplayer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.is360.videoplayer.adapter.LocalVideoAdapter;
import com.is360.videoplayer.model.VideoItem;

import java.util.List;

class SearchFolderHandler extends Handler {
    final SearchFolderActivity activity;

    SearchFolderHandler(SearchFolderActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 2001:
                // The bundle holds a one-element list whose only element is the video list itself,
                // so get(0) unwraps it.
                List<VideoItem> data = (List<VideoItem>) msg.getData().getParcelableArrayList("list").get(0);
                this.activity.adapter = new LocalVideoAdapter(this.activity.activity, data);
                this.activity.listView.setAdapter(this.activity.adapter);
                this.activity.refreshButton.setClickable(true);
                this.activity.deleteButton.setClickable(true);
                this.activity.refreshButton.setEnabled(true);
                this.activity.deleteButton.setEnabled(true);
                activity.mainLayout.setVisibility(View.VISIBLE);

                this.activity.loadingProgress.setVisibility(View.GONE);
                this.activity.loadingText.setVisibility(View.GONE);
                break;
        }
    }
}
