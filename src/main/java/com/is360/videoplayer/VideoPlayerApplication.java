/*
 * Runs once per process before any activity starts, initialising the shared ImageLoader with a
 * disk cache folder on external storage.
 */
package com.is360.videoplayer;

import java.io.File;

import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader every screen draws its pictures with; its disk cache is the folder
 * the settings screen measures and clears.
 */
public class VideoPlayerApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		File cacheDir = new File(Environment.getExternalStorageDirectory().toString() + "/is360/imageloader/Cache");
		// mkdirs also creates missing parent folders and does nothing if the folder already
		// exists.
		cacheDir.mkdirs();
		// UnlimitedDiskCache never evicts files, so the folder only shrinks when something clears
		// it.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir)).build());
	}
}
