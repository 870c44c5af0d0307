/*
 * Pages more rows into OtherFragment's list when the user loads more. doInBackground only sleeps
 * one second; onPostExecute then raises fragment.loadedCount and hands the adapter the first
 * loadedCount items of fragment.videoItems. loadedCount is shared with QitaLoadTask, which sets it
 * back to 10 after each refresh.
 */
package com.is360.videoplayer.home;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

import java.util.ArrayList;
import java.util.List;

class MoreItemsTask extends AsyncTask<String, Integer, String> {
	
	final OtherFragment fragment;
	
	MoreItemsTask(OtherFragment otherFragment){
		this.fragment = otherFragment;
	}

	@Override
	protected String doInBackground(String... params) {
		return waitBeforeLoad(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showMoreItems(result);
	}
	


	
	protected String waitBeforeLoad(String... params) {  
		SystemClock.sleep(1000);
		return "";
	}  
	
	protected void  showMoreItems(String result) {
		
		if(fragment.isNetworkAvailable()){
			List<VideoDetail> videosT = new ArrayList<VideoDetail>();
			if(fragment.videoItems.size() > 10){
				// Worked example: with 25 items and loadedCount 20, (25-20)/10 is 0, so the count
				// grows by 5%10 = 5 to 25. The next call finds 0 left, shows "no more" and adds 0.
				// With 30 items and 20 loaded, 10/10 is 1, so the full 10 are added.
				if((fragment.videoItems.size() - fragment.loadedCount) / 10 < 1){
					if((fragment.videoItems.size() - fragment.loadedCount) == 0){
						Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
					}
					fragment.loadedCount = fragment.loadedCount + (fragment.videoItems.size() - fragment.loadedCount) % 10;
				}else{
					fragment.loadedCount = fragment.loadedCount + 10;
				}
				for(int i=0; i<fragment.loadedCount; i++){
					videosT.add(fragment.videoItems.get(i));
				}
			}else{
				// Lists of 10 or fewer items are shown whole at once, and the "no more" toast
				// appears every time.
				Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
				for(VideoDetail item:fragment.videoItems){
					videosT.add(item);
				}
			}
			
			fragment.adapter.setVideos(videosT);
			fragment.adapter.notifyDataSetChanged();
			
			//通知listview
			fragment.listView.finishLoadMore();
			
		} else{
			// finishLoadMore runs on both paths so the footer always leaves its loading state.
			fragment.listView.finishLoadMore();
			Toast.makeText(fragment.getActivity(), UiMessages.NO_NETWORK_TIP, Toast.LENGTH_SHORT).show();
		}
	}  
}
