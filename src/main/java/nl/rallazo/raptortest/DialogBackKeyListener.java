/*
 * Key listener for a CustomRaptorAcitvity dialog: the back key hides the activity's loadingDialog
 * and finishes the activity, and returning true for every key means the dialog itself handles no
 * key.
 */
package nl.rallazo.raptortest;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final CustomRaptorAcitvity activity;
    DialogBackKeyListener(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.loadingDialog.hide();
            activity.finish();
        }
        return true;
    }
}
