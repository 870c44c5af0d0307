/*
 * Timer task that closes the activity's hint dialog when it fires, on the timer's own thread.
 */
package nl.rallazo.raptortest;

import java.util.TimerTask;

class DismissTimerTask extends TimerTask {

    final CustomRaptorAcitvity activity;

    DismissTimerTask(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.hintDialog.dismiss();
    }
}
