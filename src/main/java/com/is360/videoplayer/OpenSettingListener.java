/*
 * Menu item handler. It dismisses the popup, then starts SettingActivity from the main activity
 * with the zoom-in and zoom-out transition applied right after the start.
 */
package com.is360.videoplayer;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 选择打开设置界面的监听事件
 * 
 */
class OpenSettingListener implements View.OnClickListener {

    final MainActivity activity;

    final PopupWindow popup;

    OpenSettingListener(MainActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

}
