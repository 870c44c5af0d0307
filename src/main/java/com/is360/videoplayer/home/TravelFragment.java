/*
 * Shows a refreshable list of travel videos under a header with an image, name and date. initViews
 * builds the list and header, then loadData passes the locally cached string to dataHandler as
 * message 2001 and, when a connection exists, starts TravelFetchRunnable on its own thread.
 * Pull-to-refresh and load-more from the list each run a newly built TravelLoadTask or
 * TravelLoadMoreTask. Clicking the header image opens VideoInfoActivity for the current video, or
 * shows a toast when offline.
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

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.is360.videoplayer.R;
import com.is360.videoplayer.VideoInfoActivity;
import com.is360.videoplayer.home.adapter.VideoListAdapter;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.myview.CircleProgressBar;
import com.is360.videoplayer.myview.RefreshListView;
import com.is360.videoplayer.myview.RefreshListener;
import com.is360.videoplayer.utils.UiMessages;

import java.util.List;

/**
 * Same layout and start-up flow as HuodongFragment. It caches under "lvyou_items" and hands its
 * messages, fetch, refresh and load-more to the Travel helper classes.
 */
public class TravelFragment extends BaseFragment
		implements View.OnClickListener, RefreshListener {
	CircleProgressBar progressBar;
	RefreshListView listView;
	VideoListAdapter adapter;

	ImageView headerImage;
	TextView nameView;
	TextView dateView;

	/**
	 * These fields are package-private, so the Travel helper classes that receive this fragment in
	 * their constructors can reach them from the same package.
	 */
	VideoDetail video;
	List<VideoDetail> videos;
	int pageCount;

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	/**
	 * Both handlers are created when the fragment object is constructed, so they already exist
	 * when initViews starts posting messages.
	 */
	Handler dataHandler = new TravelDataHandler(this);
	Handler uiHandler = new TravelUiHandler(this);

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		setContentLayout(R.layout.fragment_other);

		progressBar = (CircleProgressBar) findViewById(R.id.other_fragment_myprogressbar);
		listView = (RefreshListView) findViewById(R.id.other_fragment_listview);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header_view = inflater.inflate(
				R.layout.other_fragment_headerview, listView, false);

		imageLoader = ImageLoader.getInstance();
		// An empty or failing image URI falls back to default_img. Images are cached in memory and
		// on disk and scaled to fill the view, and RGB_565 uses two bytes per pixel instead of
		// ARGB_8888's four.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The header views are bound before loadData runs, so they exist before any cached or
		// fetched data is handed on.
		bindHeaderViews(header_view);

		loadData();

		listView.addHeaderView(header_view);
		listView.setRefreshListener(this);

		// 在加载页面的时候，应由初始progressBar代替listView等待data加载完毕
		new TravelProgressThread(this).start();
	}

	private void bindHeaderViews(View header_view) {
		headerImage = (ImageView) header_view
				.findViewById(R.id.other_fragment_headerview_iv_img);
		nameView = (TextView) header_view
				.findViewById(R.id.other_fragment_headerview_tv_name);
		dateView = (TextView) header_view
				.findViewById(R.id.other_fragment_headerview_tv_date);

		headerImage.setOnClickListener(this);
	}

	void loadHeaderImage(Context context, ImageView headerImage, VideoDetail video) {
		imageLoader.displayImage(video.getVideoBigImg(), headerImage , displayOptions);
	}

	// 加载数据
	private void loadData() {

		// 读取之前缓存在本地的数据
		SharedPreferences sp = getAppContext()
				.getSharedPreferences("sps_items", Context.MODE_PRIVATE);
		// This key differs from HuodongFragment's "huodong_items" in the same "sps_items" file, so
		// the two screens keep separate caches.
		String data = sp.getString("lvyou_items", "");
		Message msg = Message.obtain();
		msg.what = 2001;
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		msg.setData(bundle);
		// The cached string is posted before the network check, so the list can be filled from the
		// cache even with no connection.
		dataHandler.sendMessage(msg);

		// 判断网络是否可用
		if (isNetworkAvailable()) {
			// 开一个线程获取网络端的json数据
			new Thread(new TravelFetchRunnable(this)).start();
		}
	}

	/**
	 * 判断网络是否可用
	 */
	final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) 
				getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other_fragment_headerview_iv_img:
			// Connectivity is checked again on each click, since it may have changed after
			// loading.
			if (isNetworkAvailable()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), VideoInfoActivity.class);

				Bundle b = new Bundle();
				// VideoInfoActivity receives the current video under the key "videoItem".
				b.putParcelable("videoItem", video);
				intent.putExtras(b);

				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}else {
				Toast.makeText(getAppContext(), UiMessages.NO_NETWORK
						, Toast.LENGTH_LONG).show();
			}
			break;
		default: break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This drops any queued what=1 messages, so none are delivered after the view is gone.
		uiHandler.removeMessages(1);
	}

	@Override
	public void onRefresh() {
		// Each refresh or load-more request builds a new task object instead of reusing an earlier
		// one.
		new TravelLoadTask(this).execute();
	}

	@Override
	public void onLoadMore() {
		new TravelLoadMoreTask(this).execute();
	}
}
