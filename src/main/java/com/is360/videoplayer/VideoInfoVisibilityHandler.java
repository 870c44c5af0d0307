/*
 * Switches VideoInfoActivity from its loading state to its content on any message; since
 * handleMessage changes views, the handler must run on the UI thread's looper.
 */
package com.is360.videoplayer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Any message hides the progress bar and shows the list and header; msg.what is ignored.
 */
class VideoInfoVisibilityHandler extends Handler {

	final VideoInfoActivity activity;

	VideoInfoVisibilityHandler(VideoInfoActivity videoInfoActivity) {
		this.activity = videoInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressBar.setVisibility(View.GONE);
		activity.listView.setVisibility(View.VISIBLE);
		activity.headerView.setVisibility(View.VISIBLE);
	}
}
