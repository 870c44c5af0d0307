package nl.rallazo.raptortest;

class LiveCheckRunnable implements Runnable {

    final LiveCustomRaptorAcitvity activity;

    LiveCheckRunnable(LiveCustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void run() {
        // Shows loading only once the loading dialog is no longer showing, or before it exists.
        if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
            activity.showLoading();
        }
    }
}
