/*
 * Key listener for the live activity's loading dialog: Back hides that dialog and finishes the
 * activity.
 */
package nl.rallazo.raptortest;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LiveKeyListener implements DialogInterface.OnKeyListener {

    final LiveCustomRaptorAcitvity activity;

    LiveKeyListener(LiveCustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.loadingDialog.hide();
            activity.finish();
        }

        // Returning true for every key marks it handled, so the dialog's own key handling, Back
        // included, never runs.
        return true;
    }
}
