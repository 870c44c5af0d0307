/*
 * Cancels the given dialog on click for SettingActivity. The activity reference is stored
 * alongside it, but onClick only uses the dialog.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

class SettingDismissClickListener implements View.OnClickListener {
	
	final Dialog dialog;
	final SettingActivity activity;

	SettingDismissClickListener(SettingActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.cancel();
	}
}
