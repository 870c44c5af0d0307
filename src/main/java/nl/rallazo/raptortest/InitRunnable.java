/*
 * Startup step that shows loading unless the activity is finishing, then shows the hint dialog in
 * either case.
 */
package nl.rallazo.raptortest;

class InitRunnable implements Runnable {

    final CustomRaptorAcitvity activity;

    InitRunnable(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!activity.isFinishing()) {
            activity.showLoading();
        }
        activity.showHintDialog();
    }
}
