package com.is360.videoplayer.home;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the page step for ZhanlanFragment after a simulated one-second delay. The result string is
 * not read, because appendPage pages through owner.items, which is already held in memory.
 */
class PageLoadTask extends AsyncTask<String, Void, String>{
	final ZhanlanFragment owner;
	
	PageLoadTask(ZhanlanFragment fragment){
		owner = fragment;
	}

	@Override
	protected String doInBackground(String... params) {
		return simulateLoad(params);
	}

	/**
	 * @param result
	 * 获取下一页数据的结果集
	 */
	@Override
	protected void onPostExecute(String result) {
		appendPage(result);
	}

	/**
	 * 本方法用于模拟耗时操作
	 */
	protected String simulateLoad(String... notUsed) {
		SystemClock.sleep(1000);
		return "";
	}

	/**
	 * @param result
	 * 本方法用于处理获取的下一页结果集
	 */
	protected void appendPage(String result) {
		
		if(owner.isNetworkAvailable()){
			List<VideoDetail> list = new ArrayList<VideoDetail>();
			if(owner.items.size() > 10){
				// Worked example with 23 items: shownCount goes 10 → 20 (+10), then 20 → 23 (+3 %
				// 10). After that the remainder is 0, so it toasts and adds nothing.
				if((owner.items.size() - owner.shownCount)/10 < 1){
					if(owner.items.size() - owner.shownCount == 0){
						Toast.makeText(owner.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();;
						
					}
					
					owner.shownCount += (owner.items.size()-owner.shownCount) % 10;
				}else{
					owner.shownCount += 10;
				}
				
				// The shown list is rebuilt from index 0 each time, and the adapter receives the
				// whole prefix, not just the new page.
				for(int i=0;i<owner.shownCount;i++){
					list.add(owner.items.get(i));
				}	
			}else{
				Toast.makeText(owner.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();;
				for(VideoDetail item: owner.items){list.add(item);}
			}
			
			owner.adapter.setVideos(list);
			owner.adapter.notifyDataSetChanged();
			// finishLoadMore is called on both branches so the list never stays in its loading
			// state.
			owner.listView.finishLoadMore();	
		}else{
			owner.listView.finishLoadMore();
			Toast.makeText(owner.getActivity(), UiMessages.NETWORK_UNAVAILABLE,Toast.LENGTH_SHORT).show();;
		}
	}
}
