package com.is360.videoplayer.home;

class ProgressThread4 extends Thread
{

	final FangdichanFragment fragment;	
	ProgressThread4(FangdichanFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run() {

		int progressStatus4 = 0;
	    while(progressStatus4 <= 100)
	    {
	    	fragment.progressBar.setProgressNotInUiThread(progressStatus4);
	    	progressStatus4++;
	    	if(progressStatus4==100)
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
