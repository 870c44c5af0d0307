/*
 * Handles the result of deleting the platform account. A status other than 200 shows a failure
 * toast, but in every case the activity is replaced by LoginActivity with the zoom transition.
 */
package com.is360.videoplayer;

import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 用于帐户注销（删除平台帐户）回调的Listener
 * 
 */
class DeleteAccountListener implements SocializeListeners.SocializeClientListener {

    final MyAccountActivity activity;
    
    DeleteAccountListener(MyAccountActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(int status, com.umeng.socialize.bean.SocializeEntity result) {
        if (status != 200) {
            Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
        }
        // 跳转到登入界面
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
        // Set after finish so the zoom animation covers leaving this screen.
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

}
