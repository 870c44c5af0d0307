package nl.rallazo.raptortest;

/**
 * Posted to the UI thread by createVideoTexture. retryCount is read when this runs, minus one.
 */
class ShowRetryRunnable implements Runnable {
    final LiveCustomRaptorAcitvity activity;
    ShowRetryRunnable(LiveCustomRaptorAcitvity acitvity) {
        activity = acitvity;
    }

    @Override
    public void run() {
        activity.getHotspotResourceId(activity.retryCount - 1);
    }
}
