/*
 * Handles the result of a QQ authorization. On success it asks the activity's loginService for the
 * user's profile and hands the result to QqUserInfoListener, which reaches the activity through
 * this listener's field. Errors are only logged, and a cancel shows a short toast.
 */
package com.is360.videoplayer;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class QqAuthListener implements SocializeListeners.UMAuthListener {

	final LoginActivity activity;

	QqAuthListener(LoginActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {

	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		
		Log.e("授权错误", e.toString());
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		
		activity.loginService.getPlatformInfo(activity, SHARE_MEDIA.QQ, new QqUserInfoListener(this));
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		
		Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
	}
}
