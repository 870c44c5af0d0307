package com.is360.videoplayer;

import com.umeng.socialize.bean.az;
import com.umeng.socialize.bean.q;
import com.umeng.socialize.controller.listener.SocializeListeners;

class TencentShareListener implements SocializeListeners.SnsPostListener {
	final TencentShareClickListener owner;

	TencentShareListener(TencentShareClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(q platform, int code,
			az result) {
	}
}
