/*
 * Main-thread receiver for update-check results on the settings screen. Each of the four error
 * codes shows a toast, and the two outcomes set the version badge and the version label.
 */
package com.is360.videoplayer;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class SettingUpdateHandler extends Handler {
    final SettingActivity activity;
    SettingUpdateHandler(SettingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case SettingActivity.MSG_CODE_2001:
                // Toasts use the application context rather than the activity.
                Toast.makeText(this.activity.getApplicationContext(), "获取更新信息失败，错误码:2001", Toast.LENGTH_SHORT).show();
                break;
            case SettingActivity.MSG_CODE_2002:
                Toast.makeText(this.activity.getApplicationContext(), "获取更新信息失败，错误码:2002", Toast.LENGTH_SHORT).show();
                break;
            case SettingActivity.MSG_CODE_2003:
                Toast.makeText(this.activity.getApplicationContext(), "您的网络不给力啊，稍后再试下吧", Toast.LENGTH_SHORT).show();
                break;
            case SettingActivity.MSG_CODE_2004:
                Toast.makeText(this.activity.getApplicationContext(), "获取更新信息失败，错误码:2004", Toast.LENGTH_SHORT).show();
                break;
            case SettingActivity.MSG_UPDATE_AVAILABLE:
                // latestVersionName must be set before this message is sent, because it is read
                // here when the label is built.
                this.activity.versionLogo.setVisibility(View.VISIBLE);
                this.activity.versionText.setText("新版本" + this.activity.latestVersionName);
                break;
            case SettingActivity.MSG_UP_TO_DATE:
                // INVISIBLE rather than GONE keeps the badge's space, so the label does not shift.
                this.activity.versionLogo.setVisibility(View.INVISIBLE);
                this.activity.versionText.setText("当前版本:" + this.activity.getVersionName());
                break;
        }
    }
}
