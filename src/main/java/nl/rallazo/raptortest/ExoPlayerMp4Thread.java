package nl.rallazo.raptortest;

import android.util.Log;

/**
 * Same as ExoPlayerHlsThread, but with the "mp4" type.
 */
class ExoPlayerMp4Thread extends Thread {
    final VrVideoActivity activity;
    ExoPlayerMp4Thread(VrVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d("MainActivity", "Start EXOPLAYER MP4");
        activity.startPlayback(activity.videoSurface, activity.mediaUrl, "mp4");
    }
}
