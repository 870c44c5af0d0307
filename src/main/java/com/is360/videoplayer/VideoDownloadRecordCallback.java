/*
 * Tracks one video download for VideoInfoActivity, publishing progress to the static
 * downloadProgress map keyed by video id, to the static downloadHandler, and to a download
 * provider row matched by video name. onStart inserts that row if it is missing, so later updates
 * have a target. The "isfirstdownload" flag keyed by video name is written false on every progress
 * call, removed on success and set true on failure.
 */
package com.is360.videoplayer;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import java.io.File;

class VideoDownloadRecordCallback extends lib.net.http.callback.HttpCallback<File> {
    final VideoInfoActivity activity;
    final int videoId;

    VideoDownloadRecordCallback(VideoInfoActivity activity, int videoId)
    {
      super();
      this.activity = activity;
      this.videoId = videoId;
    }

    @Override
    public void onStart() {
      super.onStart();
      Uri uri = Uri.parse("content://com.is360.videoplayer.provider.download/tbl_download");
      ContentResolver contentResolver = this.activity.getContentResolver();
      String[] projection = { "videoname" };
      // The whole table is read and names are compared in Java; a single matching row prevents a
      // duplicate insert.
      Cursor cursor = contentResolver.query(uri, projection, null, null, null);
      // Insert a download record only if none exists for this video yet
      boolean notRecorded = true;
      while (cursor.moveToNext()) {
        if (cursor.getString(cursor.getColumnIndex("videoname")).equals(this.activity.video.getVideoName())) {
          notRecorded = false;
        }
      }
      cursor.close();
      if (!notRecorded)
        return;
      ContentValues values = new ContentValues();
      values.put("videoname", this.activity.video.getVideoName());
      values.put("videoimg", this.activity.video.getVideoImg());
      // A new row starts with length and precent both "0" until the first progress call fills them
      // in.
      values.put("length", "0");
      values.put("precent", "0");
      contentResolver.insert(uri, values);
    }

    @Override
    public void onLoading(long total, long current) {
      SharedPreferences.Editor editor = this.activity.getSharedPreferences("isfirstdownload", Context.MODE_PRIVATE).edit();
      String firstDownloadKey = this.activity.video.getVideoName() + "";
      // This commit runs on every progress callback, so the flag is rewritten each time rather
      // than once.
      editor.putBoolean(firstDownloadKey, false);
      editor.commit();
      // The division happens in double before scaling and truncating: 300 of 1200 bytes gives 0.25
      // * 100 = 25.
      int percent = (int)(current * 1.0 / total * 100.0);
      VideoInfoActivity.downloadProgress.put(this.videoId, percent);
      // What 3 carries the percent in obj, the video id in arg1 and the name under "name" in the
      // data bundle.
      Message message = VideoInfoActivity.downloadHandler.obtainMessage(3, Integer.valueOf(percent));
      Bundle bundle = new Bundle();
      bundle.putString("name", this.activity.video.getVideoName());
      message.setData(bundle);
      message.arg1 = this.videoId;
      VideoInfoActivity.downloadHandler.sendMessage(message);
      Uri uri = Uri.parse("content://com.is360.videoplayer.provider.download/tbl_download");
      ContentResolver contentResolver = this.activity.getContentResolver();
      ContentValues values = new ContentValues();
      values.put("length", Long.valueOf(total));
      values.put("precent", percent + "");
      String selectionName = this.activity.video.getVideoName();
      String[] selectionArgs = new String[1];
      selectionArgs[0] = selectionName;
      // Only the row whose videoname matches this video is updated; it receives the total size and
      // the new percent as text.
      contentResolver.update(uri, values, "videoname=?", selectionArgs);
    }

    @Override
    public void onSuccess(File file) {
      SharedPreferences.Editor editor = this.activity.getSharedPreferences("isfirstdownload", Context.MODE_PRIVATE).edit();
      editor.remove("" + this.activity.video.getVideoName());
      editor.commit();
      // Completion goes out as what 2 with the file as obj, using the same arg1 and "name" layout
      // as the progress messages.
      Message message = VideoInfoActivity.downloadHandler.obtainMessage(2, file);
      message.arg1 = this.videoId;
      Bundle bundle = new Bundle();
      bundle.putString("name", this.activity.video.getVideoName());
      message.setData(bundle);
      VideoInfoActivity.downloadHandler.sendMessage(message);
    }

    @Override
    public void onFailure(Throwable error, int errorCode, String errorMessage) {
      super.onFailure(error, errorCode, errorMessage);
      SharedPreferences.Editor editor = this.activity.getSharedPreferences("isfirstdownload", Context.MODE_PRIVATE).edit();
      String firstDownloadKey = this.activity.video.getVideoName() + "";
      editor.putBoolean(firstDownloadKey, true);
      editor.commit();
      // This empties the progress of every tracked video, and cancelAll removes all notifications
      // posted by this app.
      VideoInfoActivity.downloadProgress.clear();
      NotificationManager notificationManager = (NotificationManager)this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancelAll();
    }
  }
