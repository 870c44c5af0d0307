package nl.rallazo.raptortest;

import android.util.Log;

/**
 * Makes the same call as ExoPlayerMp4Thread; only the log text differs.
 */
class ExoPlayerLocalMp4Thread extends Thread {
    final VrVideoActivity activity;

    ExoPlayerLocalMp4Thread(VrVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d("MainActivity", "Start EXOPLAYER MP4 local");
        activity.startPlayback(activity.videoSurface, activity.mediaUrl, "mp4");
    }
}
