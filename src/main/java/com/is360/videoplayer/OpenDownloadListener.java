/*
 * Menu item handler. It dismisses the popup and then opens DownloadActivity from the main
 * activity. overridePendingTransition, called right after startActivity, gives that switch the
 * shared zoom animation.
 */
package com.is360.videoplayer;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 选择打开下载管理界面的监听事件
 * 
 */
class OpenDownloadListener implements View.OnClickListener {

    final MainActivity activity;

    final PopupWindow popup;

    OpenDownloadListener(MainActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        // 创建intent，用于从当前界面跳转到下载界面
        Intent intent = new Intent();
        intent.setClass(activity, DownloadActivity.class);
        // 实际打开下载界面
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

}
