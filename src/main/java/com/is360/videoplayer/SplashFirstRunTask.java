/*
 * Chooses the splash screen's next destination from the "isFirst" preferences. On a first launch
 * it empties the is360/videos folder on external storage, if present, and opens SplashActivity2.
 * Later launches open SplashActivity2 only when the stored version differs from the current
 * version name, and otherwise open MainActivity. Every branch finishes the splash activity with a
 * fade transition.
 */
package com.is360.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.is360.videoplayer.utils.FileUtils;

import java.io.File;

class SplashFirstRunTask implements Runnable {
	
	final SplashActivity activity;

	SplashFirstRunTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SharedPreferences preferences = activity.getSharedPreferences(
				"isFirst", Context.MODE_PRIVATE);
		// A missing isFirstIn key counts as a first run, since the default is true.
		if (preferences.getBoolean("isFirstIn", true)) {
			File videoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/is360/videos");
			if ((videoDir.exists()) && (videoDir.isDirectory())) {
				FileUtils
						.clearDirectory(Environment.getExternalStorageDirectory().toString()+ "/is360/videos");
			}
			Intent guideIntent = new Intent();
			guideIntent.setClass(activity, SplashActivity2.class);
			activity.startActivity(guideIntent);
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			// With no stored version the value reads as "1.0", so a current version name of "1.0"
			// goes straight to MainActivity.
			String savedVersion = preferences.getString("version", "1.0");
			String currentVersion = activity.getVersionName();
			if (!currentVersion.equals(savedVersion )) {
				Intent guideIntent = new Intent();
				guideIntent.setClass(activity, SplashActivity2.class);
				activity.startActivity(guideIntent);
				activity.finish();
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				Intent mainIntent = new Intent();
				mainIntent.setClass(activity, MainActivity.class);
				activity.startActivity(mainIntent);
				activity.finish();
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}
}
