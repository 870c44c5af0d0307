/*
 * Moves fragment.progressBar from 0 to 100 off the UI thread, and near the end posts message 1 to
 * fragment.uiHandler so the views can be swapped there.
 */
package com.is360.videoplayer.home;

/**
 * 动画起始的progressBar
 */
class HuodongProgressThread extends Thread {
	
	final HuodongFragment fragment;
	HuodongProgressThread(HuodongFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Steps 0 to 100 every 10 ms, about one second in total. Message 1 is sent once, at step 99.
	 */
	public void run() {
		for (int i = 0; i <= 100; i++) {
			fragment.progressBar.setProgressNotInUiThread(i);
			if (i + 1 == 100) {
				fragment.uiHandler.sendEmptyMessage(1);
			}
			try {
				// An interrupt is only printed, so the loop still runs on to 100.
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
