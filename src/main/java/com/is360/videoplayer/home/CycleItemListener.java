/*
 * Handles banner events from ImageCycleView for the home fragment. It binds a drawable resource or
 * a URL into each banner image, using the fragment's shared image loader and display options. On a
 * tap, it opens a screen chosen by the order value of the item at that position in
 * fragment.videoList.
 */
package com.is360.videoplayer.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.is360.videoplayer.LiveActivity2;
import com.is360.videoplayer.R;
import com.is360.videoplayer.VideoInfoActivity;
import com.is360.videoplayer.ZhuantiItemsActivity;
import com.is360.videoplayer.myview.ImageCycleView;
import com.is360.videoplayer.utils.UiMessages;

class CycleItemListener implements ImageCycleView.OnBannerSelectedListener{

	final ShouyeFragment fragment;
	
	CycleItemListener(ShouyeFragment shouyeFragment){
		this.fragment = shouyeFragment;
	}
	
	
	@Override
	public void bindResource(int resId, ImageView imageView) {
		imageView.setImageResource(resId);
	}

	@Override
	public void onItemClick(int position, View imageView) {
		// With no connection nothing is opened; only a long toast is shown.
		if(fragment.isNetworkConnected()){
			// An order of 1 opens the detail screen with the item parcelled as "videoItem". An
			// order of 2 opens the live screen with no extras. An order of 3 opens the topic list
			// with the name and the URL passed as "jsonurl". Any other order value does nothing.
			if(fragment.videoList.get(position).getOrder() == 1){
				Intent videoIntent = new Intent();
				videoIntent.setClass(fragment.getActivity() , VideoInfoActivity.class);

				Bundle videoData = new Bundle();
				videoData.putParcelable("videoItem", fragment.videoList.get(position));

				videoIntent.putExtras(videoData);
				fragment.getActivity().startActivity(videoIntent);
				// overridePendingTransition is called right after startActivity so that the zoom
				// animations replace the default transition.
				fragment.getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}else if(fragment.videoList.get(position).getOrder() == 2){
				Intent liveIntent = new Intent();
				liveIntent.setClass(fragment.getActivity(), LiveActivity2.class);
				fragment.getActivity().startActivity(liveIntent);
				fragment.getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}else if(fragment.videoList.get(position).getOrder() == 3){
				Intent intent = new Intent(fragment.getActivity() , ZhuantiItemsActivity.class);

				intent.putExtra("name", fragment.videoList.get(position).getVideoName());
				intent.putExtra("jsonurl", fragment.videoList.get(position).getVideoUrl());

				fragment.getActivity().startActivity(intent);
				fragment.getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		}else{
			Toast.makeText(fragment.getAppContext(), UiMessages.NO_NETWORK_TIP, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void bindUrl(String url, ImageView imageView) {

		// imageLoader and displayOptions are only assigned in ShouyeFragment.initViews, so this
		// works only after that method has run.
		fragment.imageLoader.displayImage(url, imageView,fragment.displayOptions);
	
	}
	
}
