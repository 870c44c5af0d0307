/*
 * Moves fragment.progressBar from 0 to 100 in steps of about 10 ms, roughly one second in all, and
 * sends message 1 to fragment.uiHandler once near the end.
 */
package com.is360.videoplayer.home;

class TravelProgressThread extends Thread
{
	final TravelFragment fragment;
	
	TravelProgressThread(TravelFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	public void run()
	{
		int i = 0;
		while (i <= 100)
		{
			fragment.progressBar.setProgressNotInUiThread(i);
			i++;
			// This fires once, after progress 99 has been set; the loop then still sets 100 before
			// it ends.
			if (i == 100)
				fragment.uiHandler.sendEmptyMessage(1);
			try
			{
				sleep(10L);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
