/*
 * Keeps DownloadAdapter.checkedPositions in step with one row's checkbox, for the position fixed
 * at construction. Checking adds the position mapped to true and sets the selected background.
 * Unchecking removes the entry and sets the unselected background, so the presence of a key alone
 * marks a row as checked.
 */
package com.is360.videoplayer.home.adapter;

import android.widget.CompoundButton;

import com.is360.videoplayer.R;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final int position;
	final DownloadAdapter adapter;

	CheckedChangeListener(DownloadAdapter adapter,int position)
	{
		super();
		this.adapter = adapter;
		this.position = position;
	}
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
        {
           if(!adapter.checkedPositions.containsKey(position)){
        	   adapter.checkedPositions.put(position,true);
           }
           buttonView.setBackgroundResource(R.drawable.download_select);
        }else{
        	if(adapter.checkedPositions.containsKey(position)){
        		adapter.checkedPositions.remove(position);
        	}
        	
        	buttonView.setBackgroundResource(R.drawable.download_unselect);
        }
	}
	
}
