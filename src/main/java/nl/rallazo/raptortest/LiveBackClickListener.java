/*
 * Dialog button handler for the live activity that dismisses the dialog first and then runs the
 * activity's back-press handling.
 */
package nl.rallazo.raptortest;

import android.content.DialogInterface;

class LiveBackClickListener implements DialogInterface.OnClickListener {

    final LiveCustomRaptorAcitvity activity;

    LiveBackClickListener(LiveCustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onBackPressed();
    }
}
