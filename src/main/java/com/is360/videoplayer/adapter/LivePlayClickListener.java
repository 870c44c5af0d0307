/*
 * Per-row click handler for LiveListAdapter's play button. It checks, in order, the network, the
 * item's enable flag and whether the current time lies inside the item's time window, and either
 * toasts the reason or opens LiveCustomRaptorAcitvity with the row's url.
 */
package com.is360.videoplayer.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.is360.videoplayer.utils.UiMessages;

import nl.rallazo.raptortest.LiveCustomRaptorAcitvity;

class LivePlayClickListener implements View.OnClickListener {

	final LiveListAdapter adapter;
	final int position;
	
	LivePlayClickListener(LiveListAdapter adapter, int position) {
		
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		
		if (adapter.isNetworkAvailable()) {
				
			// Exact, case-sensitive match: "True" or "TRUE" count as disabled.
			if(adapter.items.get(position).getEnable().equals("true")) {
					
				// The pair is compared with System.currentTimeMillis, so index 0 and 1 serve as
				// start and end in epoch milliseconds.
				long[] timeinfo = adapter.parseDateRange(adapter.items.get(position).getTime());
				final long beginMilliseconds = timeinfo[0];
				final long endMilliseconds = timeinfo[1];
		    	
				long curMilliseconds = System.currentTimeMillis();
				
				// Both bounds are inclusive: a click exactly at begin or end still plays.
				if (curMilliseconds < beginMilliseconds) {
					
					Toast.makeText(adapter.context, UiMessages.LIVE_NOT_STARTED, Toast.LENGTH_LONG).show();
				}
				else if(curMilliseconds > endMilliseconds) {
					
					Toast.makeText(adapter.context, UiMessages.LIVE_ENDED, Toast.LENGTH_LONG).show();
				}
				else {
					
					Intent intent = new Intent();
					intent.setClass(adapter.context, LiveCustomRaptorAcitvity.class);
					
			        intent.putExtra("url", adapter.items.get(position).getUrl());
			        // Same viewer extras as TopicPlayClickListener: hotspots on, yMaxAngle 85 and
			        // yMinAngle -90 as floats.
			        intent.putExtra("showHotspots", true);
			        intent.putExtra("yMaxAngle", 85f);
			        intent.putExtra("yMinAngle", -90f);
			        
			        adapter.context.startActivity(intent);
				}
			} 
			else {
			
				Toast.makeText(adapter.context, UiMessages.LIVE_DISABLED, Toast.LENGTH_LONG).show();
			}
		}
		else{
			
			Toast.makeText(adapter.context, UiMessages.NETWORK_UNAVAILABLE,
					Toast.LENGTH_LONG).show();
		}
	}
}
