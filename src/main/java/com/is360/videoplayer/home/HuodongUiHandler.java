/*
 * Ends the Huodong loading animation on the handler's thread: the progress bar is removed, the
 * list and header image are shown, and name and date text stay hidden whatever message arrives.
 */
package com.is360.videoplayer.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 改变UI
 */
class HuodongUiHandler extends Handler {
	
	final HuodongFragment fragment;
	HuodongUiHandler(HuodongFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * msg.what is ignored. Any message reveals the list and the header image and keeps name and
	 * date hidden.
	 */
	@Override
	public void handleMessage(Message msg) {
		fragment.progressBar.setVisibility(View.GONE);
		fragment.listView.setVisibility(View.VISIBLE);
		fragment.headerImage.setVisibility(View.VISIBLE);
		fragment.nameView.setVisibility(View.GONE);
		fragment.dateView.setVisibility(View.GONE);
	}
}
