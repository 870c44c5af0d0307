package com.is360.videoplayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 指定授权平台运行结果的Listener
 * 
 */
class SinaAuthListener implements SocializeListeners.UMAuthListener {

    final LoginActivity activity;

    SinaAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty, so this event gets no reaction.
     */
    @Override
    public void a(com.umeng.socialize.e.a_2 platform, com.umeng.socialize.bean.q action) {

    }

    /**
     * Counts as success only when the returned Bundle holds a non-empty uid. Only then is the Sina
     * user data requested, with AuthDataListener receiving it.
     */
    @Override
    public void a(Bundle value, com.umeng.socialize.bean.q t) {
        String showText = "";
        if(value != null && !TextUtils.isEmpty(value.getString("uid"))) {
            showText = "授权成功.";
            Toast.makeText(activity, showText, Toast.LENGTH_SHORT).show();
            activity.shareService.a(activity, com.umeng.socialize.bean.q.SINA, new AuthDataListener(this));
        }else{
            showText = "授权失败";
            Toast.makeText(activity, showText, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void b(com.umeng.socialize.bean.q type) {

    }

    @Override
    public void a(com.umeng.socialize.bean.q type) {

    }

}
