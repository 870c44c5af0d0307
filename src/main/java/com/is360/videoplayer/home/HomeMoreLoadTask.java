/*
 * Handles load-more for the home list. The background phase only waits one second and returns an
 * empty string. The UI phase pages through the fragment's already parsed moreList, grows pageCount
 * and gives the adapter a new list of the first pageCount items.
 */
package com.is360.videoplayer.home;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

import java.util.ArrayList;
import java.util.List;

class HomeMoreLoadTask extends AsyncTask<String, Void, String> {
	final ShouyeFragment fragment;

	HomeMoreLoadTask(final ShouyeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... params) {
		return loadMoreInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showMoreItems(result);
	}

	protected String loadMoreInBackground(final String... params) {
		// Load more blank data.
		SystemClock.sleep(1000L);
		
		return "";
	}

	protected void showMoreItems(String data) {
		if (fragment.isNetworkConnected()) {
			List<VideoDetail> allList = new ArrayList<VideoDetail>();

			// Paging with 25 items and pageCount 10: (25-10)/10 = 1.5 adds ten, so 20 show. Next,
			// (25-20)/10 = 0.5 adds the remainder 5, so 25 show. After that the remainder is 0, a
			// no-more toast appears and pageCount stays 25.
			if (fragment.moreList.size() > 10) {
				double tempPage = (double) (fragment.moreList.size() - fragment.pageCount) / 10;
				if (tempPage < 1.0) {
					if (fragment.moreList.size() - fragment.pageCount == 0) {
						Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
					}
					int remaining = fragment.moreList.size() - fragment.pageCount;
					int rest = remaining % 10;
					
					fragment.pageCount += rest;
				} else {
					fragment.pageCount += 10;
				}
				for (int i = 0; i < fragment.pageCount; i++) {
					allList.add(fragment.moreList.get(i));
				}
			}else{
				
				// With ten or fewer items, all are already on screen, so this toast appears on
				// every load-more.
				Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
				
				for (VideoDetail item : fragment.moreList) {
					allList.add(item);
				}
			}

			fragment.adapter.setVideos(allList);
			fragment.adapter.notifyDataSetChanged();

			fragment.listView.finishLoadMore();

		} else {
			fragment.listView.finishLoadMore();

			Toast.makeText(fragment.getActivity(),
					UiMessages.NO_NETWORK, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
