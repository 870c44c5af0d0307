/*
 * Cancel button for a dialog on the search-folder screen; it only cancels that dialog, leaving the
 * selection, the files and the list untouched.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

class SearchFolderCancelListener implements View.OnClickListener {
    final SearchFolderActivity activity;
    final Dialog dialog;
    SearchFolderCancelListener(SearchFolderActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
