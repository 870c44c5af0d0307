/*
 * Builds a 120x120 mini thumbnail for each video and falls back to a default drawable when
 * creation returns null. It then hands the list to the activity's handler as message 2001, so the
 * UI is updated on that handler's thread.
 */
package com.is360.videoplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.is360.videoplayer.model.Thumbnail;
import com.is360.videoplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

class SearchFolderThumbnailLoader implements Runnable {
    final SearchFolderActivity activity;
    SearchFolderThumbnailLoader(SearchFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the first videoCount entries are processed, and videoCount must not exceed the size
        // of videoList.
        for(int i = 0; i < this.activity.videoCount; i++) {
            Bitmap img = this.activity.createThumbnail(this.activity.videoList.get(i).getDesc(), 120, 120, MediaStore.Video.Thumbnails.MINI_KIND);
            if(img == null) {
                img = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.default_item_img);
            }
            this.activity.videoList.get(i).setThumbnail(new Thumbnail(img));
        }
        Message msg = Message.obtain();
        msg.what = 2001;
        Bundle bundle = new Bundle();
        // The video list is wrapped as the single element of an outer list, which the handler
        // unwraps with get(0).
        List<List<VideoItem>> list = new ArrayList<List<VideoItem>>();
        list.add(this.activity.videoList);
        bundle.putParcelableArrayList("list", (ArrayList) list);
        msg.setData(bundle);
        this.activity.handler.sendMessage(msg);
    }
}
