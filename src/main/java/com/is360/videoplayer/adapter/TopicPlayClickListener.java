/*
 * Per-row click handler for TopicItemsAdapter's play button that opens CustomRaptorAcitvity for
 * the row's video. The whole item travels as the videoItem extra; the url extra points to a
 * downloaded copy when one exists on external storage and to the item's online url otherwise.
 */
package com.is360.videoplayer.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.is360.videoplayer.utils.UiMessages;

import java.io.File;

import nl.rallazo.raptortest.CustomRaptorAcitvity;

/**
 * 监听主题视频详情页面的播放按钮的点击事件，进行播放
 *
 */
class TopicPlayClickListener implements View.OnClickListener {
	final TopicItemsAdapter adapter;
	final int  position;
	
	TopicPlayClickListener(TopicItemsAdapter adapter, int position) {
		this.adapter=adapter;
		this.position=position;
	}
	
	/**
	 * A local file named after the video, ending in .mp4 under is360/videos on external storage,
	 * plays without any network check. Otherwise the network and the video's available flag
	 * decide.
	 */
	public void onClick(View v) {

		// Read on every click, so a file downloaded after the list was built is still found.
		File sdDir = Environment.getExternalStorageDirectory();
		String sdPath = sdDir.toString();

		// For a video named intro the checked file is <external storage>/is360/videos/intro.mp4.
		File file=new File(sdPath + "/is360/videos/"
				+ adapter.items.get(position).getVideoName()
				+ ".mp4");
		
		// The intent and its videoItem extra are built before branching. Both toast paths drop it
		// without starting anything.
		Intent intent = new Intent();
		intent.setClass(adapter.context, CustomRaptorAcitvity.class);
		Bundle bundle = new Bundle();
		// putParcelable requires the item type to be Parcelable; the player gets the same item on
		// both play branches.
		bundle.putParcelable("videoItem", adapter.items.get(position));
		intent.putExtras(bundle);
		
		// A local copy plays even with no network and even when the item's enable flag is false.
		if(file.exists()){
			// video on the SD card, play the local video. 
			String fileurl = "file://storage"
					+ sdPath + "/is360/videos/"
					+ adapter.items.get(position).getVideoName()
					+ ".mp4";
				
			intent.putExtra("url", fileurl);
			// Same extras as the online branch, so keep the two in step.
			intent.putExtra("showHotspots", true);
			intent.putExtra("yMaxAngle",
					85F);
			intent.putExtra("yMinAngle",
					-90F);
			adapter.context.startActivity(intent);
		}else{
			//play the online video
			if(adapter.isNetworkAvailable()){
				String videoEnable = adapter.items.get(position).getVideoEnable();
				// Only the text "true", in any letter case, counts as available. Null or anything
				// else shows the unavailable toast.
				if(Boolean.parseBoolean(videoEnable)){
					//Video is available.
					String videoUrl = adapter.items.get(position).getVideoUrl();
					// The online url is passed as stored, with no check on its form.
					intent.putExtra("url", videoUrl);
					intent.putExtra("showHotspots", true);
					intent.putExtra("yMaxAngle",
							85F);
					intent.putExtra("yMinAngle",
							-90F);
					adapter.context.startActivity(intent);
				}else{
					//Video is not available.
					Toast.makeText(adapter.context, UiMessages.VIDEO_UNAVAILABLE,
							Toast.LENGTH_LONG).show();
				}
				
			}else{
				//Network is not available.
				Toast.makeText(adapter.context, UiMessages.NO_NETWORK,
						Toast.LENGTH_SHORT).show(); 
			}
			
		}
	}
	

}
