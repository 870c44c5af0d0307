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
    final com.nostra13.universalimageloader.core.ImageLoader loader;
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    AvatarLoadTask(MyAccountActivity activity, com.nostra13.universalimageloader.core.ImageLoader loader, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.activity = activity;
        this.loader = loader;
        this.options = options;
    }

    /**
     * Index 0 is the avatar address given to the loader.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap) result);
    }

    protected Bitmap loadBitmap(String... args) {

        return loader.loadImageSync(args[0], options);
    }

    /**
     * Called from onPostExecute, so it runs on the UI thread and may set avatarImage. The bitmap
     * is shown round through CircleDrawable. A failed load gives null, which keeps the default
     * avatar.
     */
    protected void showBitmap(Bitmap data) {
        super.onPostExecute(data);
        if (data == null) {
            return;
        }
        // 把取得的头像图片装入一个圆形Drawable对象
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        data.compress(Bitmap.CompressFormat.JPEG, 75, out);
        CircleDrawable cdDrawable = new CircleDrawable(data);
        // 设置图片给ImageView控件
        activity.avatarImage.setImageDrawable(cdDrawable);
    }

}
