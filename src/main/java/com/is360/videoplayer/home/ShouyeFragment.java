/*
 * Home-screen fragment with a pull-to-refresh list whose header holds the banner. It sets up
 * image-loading options, posts the cached "shouye_items" JSON to dataHandler as what 2001, and, if
 * connected, starts ShouyeFetchRunnable on a new thread. Once the views are wired it starts
 * ShouyeProgressThread. Pulling down starts HomeItemsLoadTask and loading more starts
 * HomeMoreLoadTask. Its package-private fields are read directly by helpers such as
 * CycleItemListener.
 */
package com.is360.videoplayer.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.is360.videoplayer.R;
import com.is360.videoplayer.home.adapter.VideoListAdapter;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.myview.CircleProgressBar;
import com.is360.videoplayer.myview.ImageCycleView;
import com.is360.videoplayer.myview.RefreshListView;
import com.is360.videoplayer.myview.RefreshListener;

import java.util.List;

public class ShouyeFragment extends BaseFragment implements RefreshListener{
	
	ImageCycleView cycleView;
	RefreshListView listView;
	CircleProgressBar progressBar;
	
	VideoListAdapter adapter;
	
	List<VideoDetail> videoList;
	List<VideoDetail> moreList;
	
	int pageCount;
	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	Handler dataHandler = new ShouyeDataHandler(this);
	Handler uiHandler = new ShouyeUiHandler(this);
	ImageCycleView.OnBannerSelectedListener cycleListener = new CycleItemListener(this);
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		
		setContentLayout(R.layout.fragment_shouye);
		progressBar = (CircleProgressBar) findViewById(R.id.shouye_fragment_myprogressbar);
		
		listView = (RefreshListView) findViewById(R.id.shouye_fragment_listview);
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.shouye_fragment_headerview, listView,false);
		

		// Empty or failed URIs show default_img. Images are cached in memory and on disk, and
		// RGB_565 uses two bytes per pixel instead of four.
		imageLoader = ImageLoader.getInstance();
		displayOptions =new DisplayImageOptions.Builder()

		.showImageForEmptyUri(R.drawable.default_img)
		.showImageOnFail(R.drawable.default_img)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
        loadCachedData();
        
		cycleView = (ImageCycleView) headerView.findViewById(R.id.shouye_fragment_headerview_cycle_iv);

	    listView.addHeaderView(headerView);
	    listView.setRefreshListener(this);
		
		new ShouyeProgressThread(this).start();
	}
	
	private void loadCachedData(){
		//读取本地数据
    	SharedPreferences shareditems = getAppContext().getSharedPreferences("sps_items", Context.MODE_PRIVATE);
    	// "" is posted when nothing is cached, so the handler always receives a 2001 message.
    	String items_res = shareditems.getString("shouye_items", "");
    	Message msg = Message.obtain();
    	msg.what = 2001;
    	Bundle data = new Bundle();
    	data.putString("data", items_res);
    	msg.setData(data);
    	dataHandler.sendMessage(msg);
    	
    	//请求网络更新数据
    	if(isNetworkConnected()){
    		// The network fetch runs on its own thread so it does not block initViews.
    		new Thread(new ShouyeFetchRunnable(this)).start();
    	}
	}
	
	/**
	 * getActiveNetworkInfo returns null when there is no active network, which counts as not
	 * connected.
	 */
	final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		if (active == null) {
			return false;
		}
		return active.isConnected();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the banner's auto-scroll and drops pending what-1 messages on uiHandler so neither
		// runs after the view is gone.
		cycleView.stopAutoScroll();
		uiHandler.removeMessages(1);
	}


	@Override
	public void onRefresh() {
		// A new task is created on each call because an AsyncTask instance can execute only once.
		new HomeItemsLoadTask(this).execute();
	}

	@Override
	public void onLoadMore() {
		new HomeMoreLoadTask(this).execute();
	}


}
