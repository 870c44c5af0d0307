/*
 * Sets up the huodong video screen. initViews binds the header views, queues the cached JSON to
 * dataHandler and starts HuodongFetchRunnable when connected. It then adds the header to the list,
 * registers this fragment as the refresh listener and starts HuodongProgressThread.
 * Pull-to-refresh and load-more each start a new task. A tap on the header image opens
 * VideoInfoActivity with the parsed header video, and only when a network is up.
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
 * Video list screen fed by the "huodong_items" JSON. The first array entry fills the header and
 * the other entries fill the list, ten at a time. The helper classes in this package read and
 * write these package-private fields directly.
 */
public class HuodongFragment extends BaseFragment
		implements View.OnClickListener, RefreshListener {
	CircleProgressBar progressBar;
	RefreshListView listView;
	VideoListAdapter adapter;

	ImageView headerImage;
	TextView nameView;
	TextView dateView;

	VideoDetail video;
	/**
	 * Full list behind the paged view; only its first pageCount entries reach the adapter.
	 */
	List<VideoDetail> videos;
	/**
	 * Number of entries from videos currently shown. Each parse of the data sets it to 10, and
	 * load-more raises it.
	 */
	int pageCount;

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	/**
	 * Message 2001 carries a JSON string under the key "data". Message 2002 shows a load-failure
	 * toast.
	 */
	Handler dataHandler = new HuodongDataHandler(this);
	/**
	 * Any message sent here hides the progress bar and shows the list.
	 */
	Handler uiHandler = new HuodongUiHandler(this);

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		// setContentLayout must come first so the findViewById calls below find the layout's
		// views.
		setContentLayout(R.layout.fragment_other);

		progressBar = (CircleProgressBar) findViewById(R.id.other_fragment_myprogressbar);
		listView = (RefreshListView) findViewById(R.id.other_fragment_listview);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing listView as parent with attachToRoot false gives list-style layout params;
		// addHeaderView attaches the view later.
		View header_view = inflater.inflate(
				R.layout.other_fragment_headerview, listView, false);

		imageLoader = ImageLoader.getInstance();
		// Missing or failed images show default_img. Images are cached in memory and on disc,
		// stretched to the view and decoded as RGB_565 at 2 bytes per pixel.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Bound ahead of loadData, because the 2001 message that loadData posts writes into these
		// views.
		bindHeaderViews(header_view);

		loadData();

		// Adding the header after loadData works because sendMessage only queues the 2001 message,
		// so its parse never runs inside this call.
		listView.addHeaderView(header_view);
		listView.setRefreshListener(this);

		// Runs the progress animation, then posts message 1 to uiHandler to reveal the list.
		new HuodongProgressThread(this).start();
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

	private void loadData() {

		// 读取之前缓存在本地的数据
		SharedPreferences sp = getAppContext()
				.getSharedPreferences("sps_items", Context.MODE_PRIVATE);
		// The cached copy is posted first, so the list has content before any network reply
		// arrives.
		String data = sp.getString("huodong_items", "");
		Message msg = Message.obtain();
		msg.what = 2001;
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		msg.setData(bundle);
		dataHandler.sendMessage(msg);

		// 判断网络是否可用
		if (isNetworkAvailable()) {
			// 开一个线程获取网络端的json数据
			new Thread(new HuodongFetchRunnable(this)).start();
		}
	}

	/**
	 * 判断网络是否可用
	 */
	final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) 
				getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network gives false, as does one that is not connected.
		return info != null && info.isConnected();
	}

	@Override
	public void onClick(View v) {
		// Only the header image id is handled; taps on other views fall through.
		switch (v.getId()) {
		case R.id.other_fragment_headerview_iv_img:
			if (isNetworkAvailable()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), VideoInfoActivity.class);

				Bundle b = new Bundle();
				// video stays null until a 2001 message has parsed data, so the extra can be null
				// before the first load.
				b.putParcelable("videoItem", video);
				intent.putExtras(b);

				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}else {
				Toast.makeText(getAppContext(), UiMessages.NO_NETWORK
						, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes a pending message 1 so it is not handled after the views are gone.
		uiHandler.removeMessages(1);
	}

	@Override
	public void onRefresh() {
		// A new task is created on each pull, since an AsyncTask can execute only once; the same
		// holds for load-more below.
		new HuodongRefreshTask(this).execute();
	}

	@Override
	public void onLoadMore() {
		new HuodongLoadMoreTask(this).execute();
	}
}
