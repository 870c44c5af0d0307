package nl.rallazo.raptortest;

/**
 * Posted to the UI thread by attemptReconnect. retryCount is read when this runs, minus one.
 */
class ShowRetryRunnable implements Runnable {
    final LiveCustomRaptorAcitvity activity;
    ShowRetryRunnable(LiveCustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showRetryDialog(activity.retryCount - 1);
    }
}
