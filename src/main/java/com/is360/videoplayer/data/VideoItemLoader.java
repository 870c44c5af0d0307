/*
 * Reads every video the media store lists on external storage and turns each row into a VideoItem.
 * load() may be called repeatedly; each call runs a fresh query and builds a new list.
 */
package com.is360.videoplayer.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.is360.videoplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's videos from the media store. Each VideoItem carries the display name in url,
 * the absolute file path in desc and the file size in bytes in seekTime.
 */
public class VideoItemLoader {

    private Context context;

    public VideoItemLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns a new, modifiable list; empty when the media store gives no cursor.
     */
    public List<VideoItem> load() {
        List<VideoItem> videos = new ArrayList<VideoItem>();
        // The VideoItem constructor below reads these by index 0 to 8, so any change in order must
        // be made in both places.
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION};
        // No selection or sort order, so every external video comes back in the provider's default
        // order.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            // SIZE and DURATION are read as longs; the final argument is true for every row.
            videos.add(new VideoItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5),
                    cursor.getString(6), cursor.getLong(7), cursor.getLong(8), true));
        }
        cursor.close();
        return videos;
    }
}
