/*
 * Carries out a delete confirmed in the DownloadedFragment dialog. For each selected video name it
 * sets a preference flag, deletes the local video files and removes the provider row, then drops
 * the matching entries from the fragment's items. It reads and writes the fragment's package-level
 * fields directly (selected, items, editing, buttonBar, listView, adapter, emptyImage). It
 * finishes by leaving edit mode in both the fragment and its DownloadActivity.
 */
package com.is360.videoplayer.home;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import com.is360.videoplayer.DownloadActivity;
import com.is360.videoplayer.model.DownloadTask;

import java.io.File;
import java.util.Iterator;

class DownloadedConfirmListener implements View.OnClickListener {
	final DownloadedFragment fragment;
	final Dialog dialog;

	DownloadedConfirmListener(DownloadedFragment f, Dialog d){
		fragment = f;
		dialog = d; 
	}
	@Override
	public void onClick(View v) {
		for(String selectedItem:fragment.selected){
			SharedPreferences settings = fragment.getActivity().getSharedPreferences("isfirstdownload", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Stores true in the isfirstdownload preferences under the bare video name, committed
			// synchronously once per deleted video.
			editor.putBoolean(""+selectedItem, true);
			editor.commit();
			
			// Playback renames .is360 to .mp4, so a video may sit under is360/videos in any of
			// these three forms and each is tried.
			File temp360 = new File(Environment.getExternalStorageDirectory() + "/is360/videos/" +selectedItem+".is360");
			File tempTmp = new File(Environment.getExternalStorageDirectory() + "/is360/videos/" +selectedItem+".tmp");
			File tempMP4 = new File(Environment.getExternalStorageDirectory() + "/is360/videos/" +selectedItem+".mp4");
			if(temp360.exists())temp360.delete();
			if(tempTmp.exists())tempTmp.delete();
			if(tempMP4.exists())tempMP4.delete();
			
			Uri uri = Uri.parse("content://com.is360.videoplayer.provider.download/tbl_download");			
			fragment.getActivity().getContentResolver().delete(uri, "videoname=?", new String[]{selectedItem});		
		}
		//删除界面上view的显示
		for(int i=0;i<fragment.selected.size();i++){
			// Removing through the iterator keeps the traversal valid; calling remove on items
			// directly inside this loop would throw ConcurrentModificationException.
			Iterator<DownloadTask> it = fragment.items.iterator(); 
			while(it.hasNext()){
				DownloadTask temp = it.next();
				if(temp.getVideoName().equals(fragment.selected.get(i))){
					it.remove(); 
				}
			}
		}

		if(fragment.items.size()==0){
			fragment.emptyImage.setVisibility(View.VISIBLE);
		}else{
			fragment.emptyImage.setVisibility(View.INVISIBLE);
		}

		// Cleared only after the removal loop above, which still reads the names from selected.
		fragment.selected.clear();
		dialog.cancel();
		fragment.buttonBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams buttonTitleParams =(RelativeLayout.LayoutParams)fragment.listView.getLayoutParams();
		// Resets the bottom margin to 1dp, rounded to pixels, because the button bar it made room
		// for is now hidden.
		buttonTitleParams.setMargins(0, 0, 0, (int)(fragment.getResources().getDisplayMetrics().density * 1.0f + 0.5f));
		fragment.listView.setLayoutParams(buttonTitleParams);
		if(fragment.editing){
			fragment.editing = false;
		}
		((DownloadActivity)fragment.getActivity()).setEditMode(false);
		((DownloadActivity)fragment.getActivity()).refreshView();
		fragment.editing = false;
		fragment.adapter.setSelectionMode(fragment.editing);
		fragment.adapter.setItems(fragment.items);
		fragment.adapter.notifyDataSetChanged();
	}
}
