package com.is360.videoplayer.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.is360.videoplayer.R;
import com.is360.videoplayer.VideoInfoActivity;
import com.is360.videoplayer.utils.UiMessages;

/**
 * Handles a click on the right cell of a full row. It opens video 2*position+1 when a network is
 * connected and shows a toast otherwise. The context must be an Activity for the transition.
 */
class RightClickListener implements View.OnClickListener
{

	final int position;
	final VideoListAdapter adapter;
	
	RightClickListener(VideoListAdapter adapter, int position)
	{
		super();
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v)
	{
		if (adapter.isNetworkAvailable())
		{
			Intent intent = new Intent();
			intent.setClass(adapter.context, VideoInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("videoItem", adapter.videos.get(position * 2 + 1));
			intent.putExtras(bundle);
			adapter.context.startActivity(intent);
			((Activity) adapter.context).overridePendingTransition(R.anim.zoomin,
					R.anim.zoomout);
		} else
		{
			Toast.makeText(adapter.context, UiMessages.NETWORK_UNAVAILABLE,
					Toast.LENGTH_LONG).show();
		}
	}
}
