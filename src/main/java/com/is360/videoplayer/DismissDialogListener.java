/*
 * Closes the given dialog through cancel, which runs the dialog's cancel listener, if set, before
 * it is dismissed.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

/**
 * 用于对话框取消按钮的click监听
 * 
 */
class DismissDialogListener implements View.OnClickListener {

    final MainActivity activity;

    final Dialog dialog;

    DismissDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
