/*
 * Holds the TENCENT share callbacks created by TencentShareClickListener. onStart and onComplete
 * are both empty, so the platform and result code of a finished share are ignored.
 */
package com.is360.videoplayer;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class TencentShareListener implements SocializeListeners.SnsPostListener {
	final TencentShareClickListener owner;

	TencentShareListener(TencentShareClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int code,
			SocializeEntity result) {
	}
}
