/*
 * Mirrors one row's check box into PlayRecordAdapter's checkedItems: a tick adds the row's
 * position, an untick removes it, and the box background swaps between the selected and unselected
 * drawables to match.
 */
package com.is360.videoplayer.adapter;

import android.widget.CompoundButton;

import com.is360.videoplayer.R;

class PlayRecordCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PlayRecordAdapter adapter;
	final int position;
	
	PlayRecordCheckListener(PlayRecordAdapter adapter, int position) {
		
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {

			// Guarded so that a repeated event for a state already recorded changes nothing.
			if (!adapter.checkedItems.containsKey(position)) {
				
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
