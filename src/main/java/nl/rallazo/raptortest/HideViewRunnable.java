/*
 * Runnable that hides the activity's bottom controls with View.GONE, so they also stop taking
 * layout space.
 */
package nl.rallazo.raptortest;

import android.view.View;

class HideViewRunnable implements Runnable {
    final CustomRaptorAcitvity activity;

    HideViewRunnable(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }
    public void run() {
        activity.bottomControls.setVisibility(View.GONE);
    }
}
