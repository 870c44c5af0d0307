package com.is360.videoplayer;

import com.umeng.socialize.bean.az;
import com.umeng.socialize.bean.q;
import com.umeng.socialize.controller.listener.SocializeListeners;

class QqShareListener implements SocializeListeners.SnsPostListener {
	
	final QqShareClickListener owner;

	QqShareListener(QqShareClickListener owner) {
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
