/*
 * Listener that NfcBaseActivity installs below KitKat: whenever the navigation bar becomes
 * visible, it posts HideSystemUiRunnable on the given handler to hide the system UI after
 * HIDE_UI_DELAY_MS.
 */
package nl.rallazo.raptortest;

import android.os.Handler;
import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final NfcBaseActivity activity;
    final Handler handler;
    SystemUiVisibilityListener(NfcBaseActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // A cleared HIDE_NAVIGATION bit means the bar is showing; each such change posts another
        // delayed hide.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            handler.postDelayed(new HideSystemUiRunnable(this), NfcBaseActivity.HIDE_UI_DELAY_MS);
        }
    }
}
