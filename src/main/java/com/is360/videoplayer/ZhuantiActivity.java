/*
 * Shows topics in a grid. onCreate binds the views, starts ZhuantiFetchTask on a new thread when
 * online (otherwise it only shows a toast), and starts ZhuantiProgressThread. Tapping a topic
 * opens ZhuantiItemsActivity with the topic's title and link URL.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.is360.videoplayer.adapter.TopicListAdapter;
import com.is360.videoplayer.model.VideoCategory;
import com.is360.videoplayer.myview.CircleProgressBar;
import com.is360.videoplayer.utils.UiMessages;

import java.util.List;

/**
 * 专题Activity
 * 
 */
public class ZhuantiActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	GridView gridView;
	private ImageView backButton;
	CircleProgressBar progressBar;
	/**
	 * onItemClick indexes this list by grid position, so its order must match the adapter's rows.
	 */
	List<VideoCategory> items;
	TopicListAdapter adapter;
	VideoCategory item;

	Handler loadHandler = new ZhuantiMessageHandler(this);
	Handler refreshHandler = new ZhuantiVisibilityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuantiactivity);
		initViews();
		loadItems();
		new ZhuantiProgressThread(this).start();
	}

	private void loadItems() {// 信息载入
		if (isNetworkConnected()) {
			new Thread(new ZhuantiFetchTask(this)).start(); // 异步载入数据
		} else {
			Toast.makeText(this, UiMessages.noNetworkMessage, Toast.LENGTH_LONG)
					.show();
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.zhuantiactivity_iv_back);
		gridView = (GridView) findViewById(R.id.zhuantiactivity_gv_items);
		progressBar = (CircleProgressBar) findViewById(R.id.zhuantiactivity_pb_myprogressbar);

		backButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);

	}

	/**
	 * Checks through the application context; it is true only for an active network that is
	 * connected.
	 */
	private boolean isNetworkConnected() {
		Context context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// onBackPressed ends in the overridden finish, which plays the zoom transition.
		case R.id.zhuantiactivity_iv_back:
			onBackPressed();
		}

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The network is checked on every tap; when offline, a toast shows and nothing opens.
		if (isNetworkConnected()) {
			Intent itemsIntent = new Intent(this, ZhuantiItemsActivity.class);
			itemsIntent.putExtra("name", items.get(position).getTitle());
			itemsIntent
					.putExtra("jsonurl", items.get(position).getLinkUrl());
			startActivity(itemsIntent);
			// The same zoom transition is used when opening the topic and when leaving through
			// finish.
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		} else {
			Toast.makeText(this, UiMessages.noNetworkMessage,
					Toast.LENGTH_SHORT).show();
		}

	}
}
