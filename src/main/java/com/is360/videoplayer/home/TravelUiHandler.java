/*
 * Switches the fragment from its loading state to its content. Whatever message arrives, it hides
 * the progress bar, name and date views and shows the list and header image. It must be created on
 * the UI thread because it changes views.
 */
package com.is360.videoplayer.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TravelUiHandler extends Handler
{
	final TravelFragment fragment;
	
	TravelUiHandler(TravelFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		fragment.progressBar.setVisibility(View.GONE);
		fragment.listView.setVisibility(View.VISIBLE);
		fragment.headerImage.setVisibility(View.VISIBLE);
		fragment.nameView.setVisibility(View.GONE);
		fragment.dateView.setVisibility(View.GONE);
	}
}
