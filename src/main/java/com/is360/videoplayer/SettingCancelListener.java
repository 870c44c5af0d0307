/*
 * Cancel button for a dialog on the settings screen; it only cancels that dialog and leaves the
 * settings state untouched.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

class SettingCancelListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;
    SettingCancelListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
