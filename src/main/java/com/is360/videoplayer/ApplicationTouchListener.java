/*
 * Touch listener kept by the application screen that never consumes an event: it always returns
 * false, so the touched view keeps its normal handling.
 */
package com.is360.videoplayer;

import android.view.MotionEvent;
import android.view.View;

class ApplicationTouchListener implements View.OnTouchListener {
    final ApplicationActivity activity;

    ApplicationTouchListener(ApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
