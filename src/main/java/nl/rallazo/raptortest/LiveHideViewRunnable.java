/*
 * Runnable that hides the live activity's bottom controls with View.GONE, removing them from
 * layout as well as view.
 */
package nl.rallazo.raptortest;

import android.view.View;

class LiveHideViewRunnable implements Runnable {
    final LiveCustomRaptorAcitvity activity;

    LiveHideViewRunnable(LiveCustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.bottomControls.setVisibility(View.GONE);
    }
}
