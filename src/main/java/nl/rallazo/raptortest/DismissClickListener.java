/*
 * Click handler that closes the hint dialog held by the given activity whenever its view is
 * tapped.
 */
package nl.rallazo.raptortest;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final CustomRaptorAcitvity activity;

    DismissClickListener(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.hintDialog.dismiss();
    }
}
