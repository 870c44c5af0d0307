/*
 * Cancel button of the update progress dialog: stops the download in the activity's downloadHandle
 * if one was started, then closes the dialog.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

class CancelDownloadListener implements View.OnClickListener {

    final Dialog dialog;
    final UpdateClickListener parent;

    CancelDownloadListener(UpdateClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(parent.activity.downloadHandle != null) {
            parent.activity.downloadHandle.stop();
        }
        dialog.cancel();
    }

}
