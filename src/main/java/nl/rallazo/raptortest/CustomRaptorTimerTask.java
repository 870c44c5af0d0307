/*
 * Timer task whose each run calls postUpdate on the CustomRaptorAcitvity it was built with, on the
 * Timer's thread.
 */
package nl.rallazo.raptortest;

import java.util.TimerTask;

class CustomRaptorTimerTask extends TimerTask {
    final CustomRaptorAcitvity activity;
    CustomRaptorTimerTask(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.postUpdate();
    }
}
