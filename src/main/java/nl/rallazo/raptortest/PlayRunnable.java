/*
 * Runnable that starts playback by passing the activity's url to its loadVideo method.
 */
package nl.rallazo.raptortest;

class PlayRunnable implements Runnable {

    final CustomRaptorAcitvity activity;

    PlayRunnable(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadVideo(activity.url);
    }
}
