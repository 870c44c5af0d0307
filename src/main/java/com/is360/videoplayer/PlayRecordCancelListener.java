/*
 * Cancel button handler that only cancels the given dialog, which runs its cancel listener, if
 * set, before dismissing it.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

class PlayRecordCancelListener implements View.OnClickListener {

    final PlayRecordActivity activity;

    final Dialog dialog;

    PlayRecordCancelListener(PlayRecordActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
