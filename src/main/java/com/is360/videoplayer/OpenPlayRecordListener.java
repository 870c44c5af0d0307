/*
 * Opens PlayRecordActivity from the popup menu, passing the extra playSeek as 0, but only when the
 * activity reports a network connection. When offline, the popup stays open and a short toast
 * shows the no-network text.
 */
package com.is360.videoplayer;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.is360.videoplayer.utils.UiMessages;

/**
 * 用于打开播放记录列表界面的监听
 * 
 */
class OpenPlayRecordListener implements View.OnClickListener {

    final MainActivity activity;

    final PopupWindow popup;

    OpenPlayRecordListener(MainActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // 检查网络连接是否可用
        if (activity.isNetworkConnected()) {
            popup.dismiss();
            Intent intent = new Intent(activity, PlayRecordActivity.class);
            intent.putExtra("playSeek", 0);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        } else {
            // 显示网络无连接情况
            Toast.makeText(activity, UiMessages.NETWORK_UNAVAILABLE, Toast.LENGTH_SHORT).show();
        }
    }
}
