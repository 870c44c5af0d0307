package nl.rallazo.raptortest;

class LiveInitRunnable implements Runnable {

    final LiveCustomRaptorAcitvity activity;

    LiveInitRunnable(LiveCustomRaptorAcitvity acitvity) {
        this.activity = acitvity;
    }

    public void run() {
        // Start logging is skipped while finishing, but the model matrix is randomized regardless.
        if (!activity.isFinishing()) {
            activity.logStartVideoPlayback();
        }
        activity.randomizeModelMatrix();
    }
}
