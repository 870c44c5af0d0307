/*
 * Returns false from every touch, so the event is not consumed and the view's own handling still
 * runs.
 */
package com.is360.videoplayer;

import android.view.MotionEvent;
import android.view.View;

/**
 * 不消费触摸事件的监听器，事件照常向下传递
 * 
 */
class NoOpTouchListener implements View.OnTouchListener {

    final MainActivity activity;

    NoOpTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
