/*
 * Share listener that BarCodeActivity gives the umeng social SDK for one share target; the SDK
 * reports the post's start, then its platform and result code, through these two callbacks, and
 * the activity is kept final.
 */
package com.is360.videoplayer;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Both callbacks are empty, so the share start and its result code are ignored.
 */
class BarCodeQqShareListener implements SocializeListeners.SnsPostListener {

	final BarCodeActivity activity;

	BarCodeQqShareListener(BarCodeActivity barCodeActivity) {
		this.activity = barCodeActivity;
	}
	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {

	}

}
