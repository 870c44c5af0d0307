/*
 * Moves the progress bar from 0 to 100 at 10 ms per step and posts message 1 to uiHandler once the
 * post-incremented i reaches 100, right after step 99 is set.
 */
package com.is360.videoplayer.home;

class ShouyeProgressThread extends Thread {
	
	final ShouyeFragment fragment;
	
	ShouyeProgressThread(ShouyeFragment shouyeFragment){
		this.fragment = shouyeFragment;
	}

	@Override
	public void run() {
		int i = 0;
		while(i <= 100){
			fragment.progressBar.setProgressNotInUiThread(i++);
			if(i == 100){
				fragment.uiHandler.sendEmptyMessage(1);
			}
			try {
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
