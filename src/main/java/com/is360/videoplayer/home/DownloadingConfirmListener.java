/*
 * Handles the confirm button of the downloads delete dialog. For each name in the owner's
 * selection it sets a flag in the "isfirstdownload" preferences, deletes the .mp4 and .tmp files
 * and the provider row, and drops the matching DownloadTask entries. It then resets the owner's
 * selection, edit state and layout, and rebinds the adapter, all through the owner's fields.
 */
package com.is360.videoplayer.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import com.is360.videoplayer.DownloadActivity;
import com.is360.videoplayer.model.DownloadTask;

import java.io.File;
import java.util.Iterator;

class DownloadingConfirmListener implements View.OnClickListener {

	DownloadingFragment owner;
	Dialog dialog;
	DownloadingConfirmListener(DownloadingFragment owner,Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	public void onClick(View v)
	{
		// The per-name steps do not depend on each other, so the preference flag is written even
		// when neither file exists.
		Iterator<String> iter = this.owner.selected.iterator();
		while(iter.hasNext())
		{
			String videoName = iter.next();
			
			SharedPreferences sharedPreferences = this.owner.getActivity().getSharedPreferences("isfirstdownload", Activity.MODE_PRIVATE);	 
		    SharedPreferences.Editor editor = sharedPreferences.edit();   
			editor.putBoolean(""+videoName, true);
			editor.commit();
			
			File file =new File(Environment.getExternalStorageDirectory()+"/is360/videos/"+videoName+".mp4");
			File tmpFile = new File(Environment.getExternalStorageDirectory()+"/is360/videos/"+videoName+".tmp");
			if(file.exists())
			{
		        file.delete();
			}
			if(tmpFile.exists())
			{
                tmpFile.delete();
			}
		    String strUri = "content://com.is360.videoplayer.provider.download/tbl_download";
			Uri providerUri = Uri.parse(strUri);
			this.owner.getActivity().getContentResolver().delete(providerUri, "videoname=?", new String[]{videoName});
		}
		// selected must still be full here, which is why the clear comes after both passes; every
		// task whose name equals a selected name is removed.
		for(int i=0;i<this.owner.selected.size();i++)
		{
			Iterator<DownloadTask> taskIter = this.owner.items.iterator();			
			while(taskIter.hasNext())
			{
				DownloadTask downloadTask = taskIter.next();
				if(downloadTask.getVideoName().equals(this.owner.selected.get(i)))
				{
				   taskIter.remove();				
				}
			}
			
		}
		// emptyImage shows only when no tasks are left.
		if(this.owner.items.size() == 0)
		{
			this.owner.emptyImage.setVisibility(View.VISIBLE);
		}else
		{
			this.owner.emptyImage.setVisibility(View.INVISIBLE);
		}
		this.owner.selected.clear();
		this.owner.checkedMap.clear();
        this.dialog.cancel();
		this.owner.buttonBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.owner.listView.getLayoutParams();
		
		  //获得当前屏幕密度
        float scale = this.owner.getResources().getDisplayMetrics().density; 
		// The bottom margin is 1 dp rounded to pixels: at density 2.0, (int)(1.0 * 2.0 + 0.5)
		// gives 2 px.
		lp.setMargins(0, 0, 0,(int)(1.0f * scale + 0.5f));
		this.owner.listView.setLayoutParams(lp);
		
		if(this.owner.editing)
		{
			this.owner.editing = false;
		}	
		((DownloadActivity)this.owner.getActivity()).setEditMode(false);
		
		((DownloadActivity)this.owner.getActivity()).refreshView();
		
		this.owner.editing = false;
		this.owner.adapter.setSelectionMode(this.owner.editing);
		
		// The adapter gets the pruned items with selection mode already off, then redraws.
		this.owner.adapter.setItems(this.owner.items);
		this.owner.adapter.notifyDataSetChanged();
		
		
		
	}
	
}
