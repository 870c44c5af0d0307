/*
 * Cancel listener for the live activity's dialog that only writes a debug log entry; it changes no
 * state of the activity.
 */
package nl.rallazo.raptortest;

import android.content.DialogInterface;
import android.util.Log;

class LiveCancelListener implements DialogInterface.OnCancelListener {

    final LiveCustomRaptorAcitvity activity;

    LiveCancelListener(LiveCustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        Log.d("IS360PlayerActivity", "onCancel loading dialog called.");
    }
}
