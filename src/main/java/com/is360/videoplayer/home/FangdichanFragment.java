/*
 * Hosts the fangdichan video list and the state its helper classes share. initViews binds the
 * header, queues the cached JSON to itemsHandler as message 2001 and starts
 * FangdichanFetchRunnable when connected. It then starts FangdichanProgressThread, which later
 * sends message 1 to loadingHandler. Pull-to-refresh runs FangdichanRefreshTask and load-more runs
 * FangdichanLoadMoreTask; both read and write this fragment's package-private fields directly.
 */
package com.is360.videoplayer.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.is360.videoplayer.R;
import com.is360.videoplayer.VideoInfoActivity;
import com.is360.videoplayer.home.adapter.VideoListAdapter;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.myview.CircleProgressBar;
import com.is360.videoplayer.myview.RefreshListView;
import com.is360.videoplayer.myview.RefreshListener;
import com.is360.videoplayer.utils.UiMessages;

import java.util.List;

public class FangdichanFragment extends BaseFragment implements View.OnClickListener,RefreshListener {
    CircleProgressBar progressBar;
   
    RefreshListView listView ;
    
	/**
	 * The refresh and load-more tasks call setVideos on this adapter, but this class never assigns
	 * it, so it must be set before either task finishes.
	 */
	VideoListAdapter adapter;
	
	ImageView headerImage;
	
	TextView nameView;
	
	TextView dateView;
	
	/**
	 * Header entry passed to VideoInfoActivity on a header tap; it stays null until a parse
	 * assigns it.
	 */
	VideoDetail video;
	
	/**
	 * FangdichanLoadMoreTask reads its size, so it must be assigned before load-more runs.
	 */
	List<VideoDetail> videoList;
	
	Handler itemsHandler = new ItemsHandler(this);
	
	Handler loadingHandler = new LoadingHandler(this);

	private DisplayImageOptions displayOptions;

    private ImageLoader imageLoader;
    
    /**
     * Count of videoList entries shown: the refresh parse resets it to 10 and load-more raises it
     * by at most 10.
     */
    int displayCount;
	
	@Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // setContentLayout must come first so the findViewById calls below find the layout's
        // views.
        setContentLayout(R.layout.fragment_other);
        
        progressBar = (CircleProgressBar)findViewById(R.id.other_fragment_myprogressbar);
        
		// Set ListView Adapter
        listView=(RefreshListView)findViewById(R.id.other_fragment_listview);
        
        LayoutInflater headerInflater = (LayoutInflater) getActivity()  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // Passing listView as parent with attachToRoot false gives list-style layout params;
        // addHeaderView attaches the view later.
        View headerView = headerInflater.inflate(R.layout.other_fragment_headerview, listView,false);  
        
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // bindHeader runs before loadItems, so the header fields are set before the queued 2001
        // message is handled.
        bindHeader(headerView);
        loadItems();
        
        listView.addHeaderView(headerView);
		listView.setRefreshListener(this);
		
		new FangdichanProgressThread(this).start();
    }
    
	
	private void bindHeader(View mListViewHeader) {

		headerImage = (ImageView) mListViewHeader.findViewById(R.id.other_fragment_headerview_iv_img);
		nameView = (TextView) mListViewHeader.findViewById(R.id.other_fragment_headerview_tv_name);
		dateView = (TextView) mListViewHeader.findViewById(R.id.other_fragment_headerview_tv_date);
		
		headerImage.setOnClickListener(this);
	}
    
	void loadHeaderImage(Context context, ImageView imageView, VideoDetail item) {
		imageLoader.displayImage(item.getVideoBigImg(), imageView, displayOptions);
	}
	
	
	private void loadItems()
	{
		
		// show the cached items first, then refresh them from the network
		SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("sps_items",Context.MODE_PRIVATE);
		
		// An empty string when nothing is cached; it is posted all the same.
		String items =sharedPreferences.getString("fangdichan_items", "");  
		//handle data
		   Message msg = Message.obtain();
		   msg.what = 2001;
		   Bundle bundle = new Bundle();
		   bundle.putString("data", items);
		   msg.setData(bundle);
    	   itemsHandler.sendMessage(msg);
    	   	
    	   // Without a connection the cached copy is the only data posted.
    	   if(isNetworkAvailable())
    	   {
    		   new Thread(new FangdichanFetchRunnable(this)).start(); 	   
    	   }
    	   
		
	}
	/**
	 * 检查网络连接
	 */
	final boolean isNetworkAvailable() {
		ConnectivityManager conMgr=(ConnectivityManager) getAppContext().
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
		{
			return true;
		}
		return false;
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		    case R.id.other_fragment_headerview_iv_img:
			
			   // Opening details needs a connection; otherwise a long toast with
			   // UiMessages.noNetworkMessage is shown.
			   if(isNetworkAvailable())
			   {
				//当item被点击时  
				Intent intent = new Intent();  
				intent.setClass(getActivity(), VideoInfoActivity.class);  
				Bundle bundle = new Bundle();  
				bundle.putParcelable("videoItem",video);  
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				
				getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			   }else
			   {
				   Toast.makeText(this.getAppContext(), UiMessages.noNetworkMessage, Toast.LENGTH_LONG).show();
			   }
			   break;
		}
	}
	
	@Override
	public void onDestroyView() {
		//清空消息队列
		super.onDestroyView();
		// Drops a pending message 1 from FangdichanProgressThread so it is not handled after the
		// views are gone.
		loadingHandler.removeMessages(1);
	}
	    
	@Override
	public void onRefresh() {
		// A new task is created on each pull, since an AsyncTask can execute only once.
		new FangdichanRefreshTask(this).execute(new String[0]);
	}

	@Override
	public void onLoadMore() {
		new FangdichanLoadMoreTask(this).execute(new String[0]);
	}
	

}
