/*
 * Runnable posted by SystemUiVisibilityListener that re-applies immersive mode through its
 * activity's hideSystemUi.
 */
package nl.rallazo.raptortest;

class HideSystemUiRunnable implements Runnable {
    final SystemUiVisibilityListener listener;
    HideSystemUiRunnable(SystemUiVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.hideSystemUi();
    }
}
