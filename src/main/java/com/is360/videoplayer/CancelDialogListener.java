package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    final Dialog dialog;
    final UpdateClickListener parent;

    CancelDialogListener(UpdateClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog. The download held in downloadHandle keeps running.
        dialog.cancel();
    }

}
