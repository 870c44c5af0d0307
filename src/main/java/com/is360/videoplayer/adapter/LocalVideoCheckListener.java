/*
 * Keeps LocalVideoAdapter's checkedItems in step with one row's check box: ticking adds that row's
 * position, unticking removes it, and the box background switches between the selected and
 * unselected drawables.
 */
package com.is360.videoplayer.adapter;

import android.widget.CompoundButton;

import com.is360.videoplayer.R;

class LocalVideoCheckListener implements CompoundButton.OnCheckedChangeListener {

	final LocalVideoAdapter adapter;
	final int position;
	
	LocalVideoCheckListener(LocalVideoAdapter adapter, int position) {
		
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if (isChecked) {
			
			// The containsKey guards mean repeated events for the same state leave the map
			// unchanged.
			if(!adapter.checkedItems.containsKey(position)) {
				
				adapter.checkedItems.put(position, true);
			}
			
			buttonView.setBackgroundResource(R.drawable.download_select);
		} 
		else {					
			
			if(adapter.checkedItems.containsKey(position)) {
				
				adapter.checkedItems.remove(position);
			}
			
			buttonView.setBackgroundResource(R.drawable.download_unselect);
		}
	}
}
