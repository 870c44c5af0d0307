package nl.rallazo.raptortest;

class LiveInitRunnable implements Runnable {

    final LiveCustomRaptorAcitvity activity;

    LiveInitRunnable(LiveCustomRaptorAcitvity acitvity) {
        this.activity = acitvity;
    }

    public void run() {
        // Loading is skipped while finishing, but the hint dialog is always shown.
        if (!activity.isFinishing()) {
            activity.showLoading();
        }
        activity.showHintDialog();
    }
}
