/*
 * Confirm button of the clear-cache dialog: closes the dialog, clears the cache, then shows the
 * size recalculated after clearing.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

class SettingClearCacheClickListener implements View.OnClickListener {
	
	final Dialog dialog;
	final SettingActivity activity;

	SettingClearCacheClickListener(SettingActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.cancel();
		activity.clearCache();
		activity.cacheText.setText(activity.calculateCacheSize());
	}
}
