/*
 * Pages in ten more videos from the fragment's videoList. A one-second background wait runs first,
 * then on the UI thread displayCount is recomputed and the first displayCount entries go to the
 * adapter.
 */
package com.is360.videoplayer.home;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

import java.util.ArrayList;
import java.util.List;

class FangdichanLoadMoreTask extends AsyncTask {
	final FangdichanFragment fragment;
	FangdichanLoadMoreTask(FangdichanFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	protected Object doInBackground(Object[] params) {
		return delayLoadMore((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		appendMoreItems((String) result);
	}

	protected String delayLoadMore(String... params) {
		// simulate a network op
		SystemClock.sleep(1000);
		
		return "";
	}
  
	protected void appendMoreItems(String result)
	{
		// Without a network nothing is paged in; the footer is finished and a toast is shown.
		if(fragment.isNetworkAvailable())
		{
		  List<VideoDetail> items = new ArrayList<VideoDetail>();
		  if(fragment.videoList.size()>10)
		  {
			  // With 25 videos and displayCount 10 the quotient is 1, so displayCount becomes 20.
			  // Next time 5 remain, and it grows by 5 % 10 = 5 to 25. After that 0 remain, so the
			  // toast shows and nothing is added.
			  int yushu = (fragment.videoList.size()-fragment.displayCount)/10;
			  if(yushu<1)
			  {
				  if((fragment.videoList.size()-fragment.displayCount)==0)
				  {
					  Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();	
    					
				  }
				  fragment.displayCount+=(fragment.videoList.size()-fragment.displayCount)%10;
			  }else
			  {
				  fragment.displayCount+=10;
			  }
			  for(int i=0;i<fragment.displayCount;i++)
			  {
	              items.add(fragment.videoList.get(i));
			  }
		  }else
		  {
			  // With 10 or fewer videos all of them are shown, and the toast appears on every
			  // load-more.
			  Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();	
			  for(VideoDetail v : fragment.videoList)
			  {
	              items.add(v);
			  }
		  }
		  
		  fragment.adapter.setVideos(items);
		  fragment.adapter.notifyDataSetChanged();
	      fragment.listView.finishLoadMore();
		}else
		{
		  fragment.listView.finishLoadMore();	  
		  Toast.makeText(fragment.getActivity(), UiMessages.noNetworkMessage, Toast.LENGTH_SHORT).show();		
		}
	}
}
