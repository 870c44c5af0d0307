/*
 * Steps the fragment's progress bar from 0 to 100 on a background thread, about 10 ms per step.
 */
package com.is360.videoplayer.home;

class FangdichanProgressThread extends Thread
{

	final FangdichanFragment fragment;	
	FangdichanProgressThread(FangdichanFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run() {

		int progress = 0;
	    while(progress <= 100)
	    {
	    	fragment.progressBar.setProgressNotInUiThread(progress);
	    	progress++;
	    	// The check follows the increment, so message 1 goes out once, after 99 is set and
	    	// before 100.
	    	if(progress==100)
	    	{
	    		//加载完成
	    		fragment.loadingHandler.sendEmptyMessage(1);
	    	}
	    	try {
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    }
	    
	    
	}
	
}
