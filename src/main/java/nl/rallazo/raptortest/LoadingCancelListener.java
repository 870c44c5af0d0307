/*
 * Cancel listener that only writes a debug log when its dialog is cancelled and changes no
 * activity state.
 */
package nl.rallazo.raptortest;

import android.content.DialogInterface;
import android.util.Log;

class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final CustomRaptorAcitvity activity;
    LoadingCancelListener(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Log.d("IS360PlayerActivity", "onCancel loading dialog called.");
    }
}
