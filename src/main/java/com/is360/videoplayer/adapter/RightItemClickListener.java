/*
 * Opens the detail screen for the right video of a two-video search row. On a click it asks the
 * adapter for the network state, then starts VideoInfoActivity with the video at index
 * position*2+1 under "videoItem". With no connection it shows a long toast.
 */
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
 * 监听搜索视频第二项的点击事件
 *
 */
class RightItemClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	/**
	 * This is the row index, not the list index: row 3 maps to videos entry 7.
	 */
	final int  position;
	
	RightItemClickListener(SearchResultAdapter adapter, int position) {
		this.adapter=adapter;
		this.position=position;
	}

	public void onClick(View v) {
		
		if (adapter.isNetworkAvailable()) {
			Intent intent = new Intent();  
            intent.setClass(adapter.context, VideoInfoActivity.class);
            Bundle bundle = new Bundle();  
            // The cast needs an Activity context.
            bundle.putParcelable("videoItem", adapter.videos.get(position*2+1));  
            intent.putExtras(bundle);   
            adapter.context.startActivity(intent);
            ((Activity)adapter.context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		} else {//当前无网络连接
			Toast.makeText(adapter.context, UiMessages.NO_NETWORK,
					Toast.LENGTH_LONG).show();
			
			
		}
	}
}
