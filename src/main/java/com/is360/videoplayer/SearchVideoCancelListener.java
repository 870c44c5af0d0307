/*
 * Cancel button for a dialog on the video search screen; it only cancels that dialog and changes
 * no state.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

class SearchVideoCancelListener implements View.OnClickListener {
    final SearchVideoActivity activity;
    final Dialog dialog;
    SearchVideoCancelListener(SearchVideoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
