/*
 * Pages more of an already parsed video list into the Huodong list on pull-up. doInBackground only
 * waits one second, then onPostExecute runs appendPage on the UI thread. appendPage grows
 * fragment.pageCount, the number of entries of fragment.videos on screen, and hands that prefix to
 * the adapter. It needs fragment.videos, pageCount and adapter to be set earlier by a parse of the
 * JSON.
 */
package com.is360.videoplayer.home;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * 上拉显示更多，并不是重新获取json数据，而是加载刷新的fragment.videos中更多的data
 */
class HuodongLoadMoreTask extends AsyncTask<String, Integer, String> {
	
	final HuodongFragment fragment;
	HuodongLoadMoreTask(HuodongFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchMore(params);
	}

	/**
	 * Nothing is fetched. The pause only delays showing more of the already parsed list.
	 */
	protected String fetchMore(String... params) {
		SystemClock.sleep(1000); // 延时一秒再执行
		return "";
	}
	
	@Override
	protected void onPostExecute(String result) {
		appendPage(result);
	}

	/**
	 * Called from onPostExecute, so it runs on the UI thread; the result string is never read.
	 */
	protected void appendPage(String result) {
		// 判断网络是否可用。可用，则真正获取刷新的数据，否则，重置HeadView
		if (fragment.isNetworkAvailable()) {
			// 每页的数量是10
			List<VideoDetail> vs = new ArrayList<VideoDetail>();
			// With 10 or fewer videos everything is already shown, so only the toast appears.
			if (fragment.videos.size()>10) {
				// 判断剩余的对象是不是够一页
				if ((fragment.videos.size()-fragment.pageCount)/10>=1) {
					// Example: 35 videos with 10 shown leaves 25, and 25/10 = 2, so 20 are shown.
					fragment.pageCount += 10;
				}else {
					// 如果剩余未展示的对象个数为零，说明一页都不满，没得更多可加
					if (fragment.videos.size()-fragment.pageCount==0) {
						Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
					}
					// Otherwise the remainder is added: 25 videos with 20 shown gives 25. When
					// nothing is left the toast shows and pageCount stays the same.
					fragment.pageCount += (fragment.videos.size()-fragment.pageCount)%10;
				}
				// Copies the first pageCount entries, so the adapter gets a new list and not
				// fragment.videos itself.
				for (int i = 0; i < fragment.pageCount; i++) {
					vs.add(fragment.videos.get(i));
				}
			}else {
				Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
				for (VideoDetail video : fragment.videos) {
					vs.add(video);
				}
			}
			fragment.adapter.setVideos(vs);
			fragment.adapter.notifyDataSetChanged();
			// finishLoadMore runs on both paths, so the footer always leaves its loading state.
			fragment.listView.finishLoadMore();
		}else {
			fragment.listView.finishLoadMore();
			Toast.makeText(fragment.getActivity(), UiMessages.NO_NETWORK, Toast.LENGTH_SHORT).show();
		}
	}
}
