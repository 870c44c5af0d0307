/*
 * On any message, hides the progress bar and shows cycleView and the list; msg.what is never read.
 */
package com.is360.videoplayer.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShouyeUiHandler extends Handler {
	
	final ShouyeFragment fragment;
	
	ShouyeUiHandler(ShouyeFragment shouyeFragment){
		this.fragment = shouyeFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.progressBar.setVisibility(View.GONE);
		fragment.cycleView.setVisibility(View.VISIBLE);
		fragment.listView.setVisibility(View.VISIBLE);
	}
}
