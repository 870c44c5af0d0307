package com.is360.videoplayer.myview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pauses banner auto-scroll while a finger is down and schedules it again on ACTION_UP or
 * ACTION_CANCEL. Returns false so the pager still handles the touch.
 */
class AutoScrollTouchListener implements View.OnTouchListener {
    final ImageCycleView owner;

    AutoScrollTouchListener(ImageCycleView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                owner.scheduleAutoScroll();
                break;
            default:
                owner.cancelAutoScroll();
                break;
        }
        return false;
    }
}
