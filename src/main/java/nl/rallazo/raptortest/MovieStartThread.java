/*
 * Thread that logs and then calls loadVideo on the given VrVideoActivity with its stored URL, off
 * the thread that starts it.
 */
package nl.rallazo.raptortest;

import android.util.Log;

class MovieStartThread extends Thread {
    final VrVideoActivity activity;
    final String url;
    MovieStartThread(VrVideoActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        Log.d("MainActivity", "startMovieFromNative");
        activity.loadVideo(url);
    }
}
