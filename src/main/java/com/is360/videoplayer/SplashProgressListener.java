package com.is360.videoplayer;

import com.is360.videoplayer.myview.OnPageChangedListener;

class SplashProgressListener implements OnPageChangedListener {
	
	final SplashActivity2 activity;

	SplashProgressListener(SplashActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int index) {
		this.activity.setCurrentPage(index);
	}
}
