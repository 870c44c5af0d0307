/*
 * Moves the loading progress bar from 0 to 100 at 10 ms per step off the UI thread and posts
 * message 1 to visibilityHandler near the end.
 */
package com.is360.videoplayer.home;

class QitaProgressThread extends Thread {
    final OtherFragment fragment;

    QitaProgressThread(OtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int progress = 0;
        while (progress <= 100) {
            fragment.progressBar.setProgressNotInUiThread(progress);

            progress++;
            // progress is incremented before this test, so the message goes out right after step
            // 99 is set, one step before 100.
            if (progress == 100) {
                // 视图显示控制
                fragment.visibilityHandler.sendEmptyMessage(1);
            }
            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
