/*
 * Timer task that closes the live activity's hint dialog when it fires, running on the timer's
 * thread.
 */
package nl.rallazo.raptortest;

import java.util.TimerTask;

class LiveDismissTimerTask extends TimerTask {

    final LiveCustomRaptorAcitvity activity;

    LiveDismissTimerTask(LiveCustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.hintDialog.dismiss();
    }
}
