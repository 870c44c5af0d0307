package nl.rallazo.raptortest;

class LiveInitRunnable implements Runnable {

    final LiveCustomRaptorAcitvity activity;

    LiveInitRunnable(LiveCustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void run() {
        // Loading is skipped while finishing, but the hint dialog is always shown.
        if (!activity.isFinishing()) {
            activity.showLoading();
        }
        activity.showHintDialog();
    }
}
