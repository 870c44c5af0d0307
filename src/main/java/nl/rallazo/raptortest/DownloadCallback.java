/*
 * Tracks one video download for CustomRaptorAcitvity, keyed by downloadIndex and by the name of
 * the activity's current videoItem. onStart adds a row for that name to the download content
 * provider's tbl_download table if none exists. onLoading updates that row's length and precent,
 * stores the percent in the shared downloadProgress and posts it to downloadHandler; onSuccess
 * posts the finished file the same way. The isfirstdownload preference for the name is set false
 * while loading, set true on failure and removed on success. The name is read from
 * activity.videoItem on every callback, not captured at construction.
 */
package nl.rallazo.raptortest;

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

import lib.net.http.callback.HttpCallback;

class DownloadCallback extends HttpCallback<File> {
    final CustomRaptorAcitvity activity;
    final int downloadIndex;
    DownloadCallback(CustomRaptorAcitvity activity, int downloadIndex) {
        this.activity = activity;
        this.downloadIndex = downloadIndex;
    }

    /**
     * 开始请求
     */
    @Override
    public void onStart() {
        super.onStart();
        // Scans every videoname row so a restarted download of the same video reuses its row
        // instead of adding a second one; a new row starts with length and precent both "0".
        Uri uri = Uri.parse("content://com.is360.videoplayer.provider.download/tbl_download");
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"videoname"}, null, null, null);
        boolean isNew = true;
        while (cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex("videoname")).equals(activity.videoItem.getVideoName())) {
                isNew = false;
            }
        }
        cursor.close();
        if (isNew) {
            ContentValues cv = new ContentValues();
            cv.put("videoname", activity.videoItem.getVideoName());
            cv.put("videoimg", activity.videoItem.getVideoImg());
            cv.put("length", "0");
            cv.put("precent", "0");
            resolver.insert(uri, cv);
        }
    }

    /**
     * 下载中
     */
    @Override
    public void onLoading(long total, long current) {
        SharedPreferences preferences = activity.getSharedPreferences(
                "isfirstdownload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Prefixing with "" turns a null video name into the key "null" rather than failing;
        // commit writes synchronously on every progress callback.
        editor.putBoolean("" + activity.videoItem.getVideoName(), false);
        editor.commit();
        // Percent done, truncated: 512 of 2048 bytes gives 0.25 * 100 = 25; with total 0 the
        // double division gives infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
        int progress = (int) (current * 1.0 / total * 100);
        CustomRaptorAcitvity.downloadProgress.put(downloadIndex, progress);
        // The message carries the percent as obj, the index in arg1 and the video name in its data
        // bundle.
        Message msg = CustomRaptorAcitvity.downloadHandler.obtainMessage(3, progress);
        Bundle data = new Bundle();
        data.putString("name", activity.videoItem.getVideoName());
        msg.setData(data);
        msg.arg1 = downloadIndex;
        CustomRaptorAcitvity.downloadHandler.sendMessage(msg);
        Uri uri = Uri.parse("content://com.is360.videoplayer.provider.download/tbl_download");
        ContentResolver resolver = activity.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("length", total);
        cv.put("precent", "" + progress);
        // Updates only rows whose videoname matches, storing the total size and the percent as
        // text.
        resolver.update(uri, cv, "videoname=?", new String[]{activity.videoItem.getVideoName()});
    }

    /**
     * 下载失败
     */
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        SharedPreferences preferences = activity.getSharedPreferences(
                "isfirstdownload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("" + activity.videoItem.getVideoName(), true);
        editor.commit();
        // Clears every index in downloadProgress, not just this download's, and cancelAll removes
        // all of the app's notifications.
        CustomRaptorAcitvity.downloadProgress.clear();
        NotificationManager nm = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

    }

    /**
     * 下载成功
     */
    @Override
    public void onSuccess(File t) {
        SharedPreferences preferences = activity.getSharedPreferences(
                "isfirstdownload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("" + activity.videoItem.getVideoName());
        editor.commit();

        // The downloaded File travels as obj, with the same index and name layout as the progress
        // message.
        Message msg = CustomRaptorAcitvity.downloadHandler.obtainMessage(2, t);
        msg.arg1 = downloadIndex;
        Bundle data = new Bundle();
        data.putString("name", activity.videoItem.getVideoName());
        msg.setData(data);
        CustomRaptorAcitvity.downloadHandler.sendMessage(msg);
    }
}
