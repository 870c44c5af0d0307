/*
 * Timer task that clears the static MainActivity.exitPending flag when it fires, on the Timer's
 * own thread.
 */
package com.is360.videoplayer;

import java.util.TimerTask;

/**
 * 重置退出标志的任务
 * 
 */
class ResetFlagTask extends TimerTask {

    final MainActivity activity;

    ResetFlagTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.exitPending = false;
    }
}
