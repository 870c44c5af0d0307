package com.is360.videoplayer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.is360.videoplayer.utils.CircleDrawable;

import java.io.ByteArrayOutputStream;

/**
 * 用于加载用户头像的异步操作线程
 * 
 */
class AvatarLoadTask extends AsyncTask {

    final MyAccountActivity activity;
    final com.b.a.b.d_2 loader;
    final com.b.a.b.c_2 options;

    AvatarLoadTask(MyAccountActivity activity, com.b.a.b.d_2 loader, com.b.a.b.c_2 options) {
        this.activity = activity;
        this.loader = loader;
        this.options = options;
    }

    /**
     * params must be a String[] at runtime, not just an Object[], or the cast fails. Index 0 is
     * the avatar address given to the loader.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap) result);
    }

    protected Bitmap loadBitmap(String... args) {

        return loader.a(args[0], options);
    }

    /**
     * Called from onPostExecute, so it runs on the UI thread and may set avatarImage. The bitmap
     * is shown round through CircleDrawable.
     */
    protected void showBitmap(Bitmap data) {
        super.onPostExecute(data);
        // 把取得的头像图片装入一个圆形Drawable对象
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        data.compress(Bitmap.CompressFormat.JPEG, 75, out);
        Bitmap bitmap = data;
        CircleDrawable cdDrawable = new CircleDrawable(bitmap);
        // 设置图片给ImageView控件
        activity.avatarImage.setImageDrawable(cdDrawable);
    }

}
