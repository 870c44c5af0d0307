package com.is360.videoplayer;

import com.umeng.socialize.bean.az;
import com.umeng.socialize.bean.q;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SinaShareListener implements SocializeListeners.SnsPostListener {
	
	final SinaShareClickListener owner;

	SinaShareListener(SinaShareClickListener owner) {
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
