package com.is360.videoplayer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.is360.videoplayer.R;
import com.is360.videoplayer.VideoInfoActivity;
import com.is360.videoplayer.utils.UiMessages;

/**
 * Opens the detail screen for the lone video in the last row of an odd-length search list. On a
 * click it checks the adapter's network state, then starts VideoInfoActivity with the video at
 * position*2 under "videoItem". Offline, it shows a short toast, unlike the long toast of the left
 * and right listeners.
 */
class SingleItemClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	/**
	 * This is the row index: the last row 2 of a five-video list maps to entry 4.
	 */
	final int position;

	SingleItemClickListener(SearchResultAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.isNetworkAvailable()) {
			Intent intent = new Intent(adapter.context, VideoInfoActivity.class);
			Bundle bundle = new Bundle();
			// The context must be an Activity, or this cast throws.
			bundle.putParcelable("videoItem",
					adapter.videos.get(position * 2));
			intent.putExtras(bundle);
			adapter.context.startActivity(intent);
			((Activity) adapter.context)
					.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		} else {// 当前无网络连接
			Toast.makeText(adapter.context, UiMessages.NO_NETWORK,
					Toast.LENGTH_SHORT).show();

		}

	}
}
