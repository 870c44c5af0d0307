/*
 * Sina authorization callback for LoginActivity. The user sees the outcome only as a toast. On
 * success the flow continues by requesting the user's Sina platform data through the activity's
 * loginService. Error, cancel and start events are left empty, so those cases show no message and
 * leave the login screen as it is.
 */
package com.is360.videoplayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * 指定授权平台运行结果的Listener
 * 
 */
class SinaAuthListener implements SocializeListeners.UMAuthListener {

    final LoginActivity activity;

    SinaAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform) {

    }

    /**
     * Counts as success only when the returned Bundle holds a non-empty uid. Only then is the Sina
     * user data requested, with SinaUserInfoListener receiving it.
     */
    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        String showText = "";
        // TextUtils.isEmpty treats both a missing uid (null) and an empty one as failure, as is a
        // null Bundle.
        if(value != null && !TextUtils.isEmpty(value.getString("uid"))) {
            showText = "授权成功.";
            Toast.makeText(activity, showText, Toast.LENGTH_SHORT).show();
            // The reply goes to a SinaUserInfoListener built around this listener.
            activity.loginService.getPlatformInfo(activity, SHARE_MEDIA.SINA, new SinaUserInfoListener(this));
        }else{
            showText = "授权失败";
            Toast.makeText(activity, showText, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

}
