/*
 * Passes each page index the custom pager view reports straight to SplashActivity2.setCurrentPage,
 * unchanged.
 */
package com.is360.videoplayer;

import com.is360.videoplayer.myview.OnPageChangedListener;

class SplashPageListener implements OnPageChangedListener {
	
	final SplashActivity2 activity;

	SplashPageListener(SplashActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int index) {
		this.activity.setCurrentPage(index);
	}
}
