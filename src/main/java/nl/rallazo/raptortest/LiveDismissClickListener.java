/*
 * Click handler that closes the live activity's hint dialog whenever the view it is attached to is
 * tapped.
 */
package nl.rallazo.raptortest;

import android.view.View;

class LiveDismissClickListener implements View.OnClickListener {

    final LiveCustomRaptorAcitvity activity;

    LiveDismissClickListener(LiveCustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.hintDialog.dismiss();
    }
}
