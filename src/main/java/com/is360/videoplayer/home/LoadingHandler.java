/*
 * On any message, takes the fragment out of its loading state: it hides the progress bar and the
 * name and date labels, and shows the list and header image.
 */
package com.is360.videoplayer.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoadingHandler extends Handler
{
	final FangdichanFragment fragment;
	LoadingHandler(FangdichanFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg)
	{
		//加载完成之后的视图处理
		fragment.progressBar.setVisibility(View.GONE);
		fragment.listView.setVisibility(View.VISIBLE);
		fragment.headerImage.setVisibility(View.VISIBLE);
		fragment.nameView.setVisibility(View.GONE);
		fragment.dateView.setVisibility(View.GONE);				
	}
}
