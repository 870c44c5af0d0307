/*
 * Runnable that applies a pending seek position from the activity; a seekTime of zero or less
 * leaves playback where it is.
 */
package nl.rallazo.raptortest;

class SeekRunnable implements Runnable {

    final CustomRaptorAcitvity activity;

    SeekRunnable(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.seekTime > 0) {
            activity.mediaPlayer.seekTo((long)activity.seekTime);
        }
    }
}
