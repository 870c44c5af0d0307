/*
 * Handles the Weixin authorization flow by showing a toast at each stage: start, error, completion
 * and cancel. On completion it requests the user's profile through the activity's loginService and
 * passes the result to WeixinUserInfoListener, which is built with this listener as its link back
 * to the activity.
 */
package com.is360.videoplayer;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class WeixinAuthListener implements SocializeListeners.UMAuthListener {

	final LoginActivity activity;

	WeixinAuthListener(LoginActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {

		Toast.makeText(activity, "授权开始", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {

		Toast.makeText(activity, "授权错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		
		Toast.makeText(activity, "授权完成", Toast.LENGTH_SHORT).show();
		activity.loginService.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new WeixinUserInfoListener(this));
	}
	
	@Override
	public void onCancel(SHARE_MEDIA platform) {
		
		Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
	}
}
