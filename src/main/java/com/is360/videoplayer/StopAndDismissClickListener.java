/*
 * Stops the owning activity's current download when one exists, then cancels the dialog, so a
 * single tap both aborts the transfer and closes the dialog.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

class StopAndDismissClickListener implements View.OnClickListener {
	
	final Dialog dialog;
	final SettingUpdateListener owner;

	StopAndDismissClickListener(
			SettingUpdateListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (owner.activity.downloadHandle != null)
			owner.activity.downloadHandle.stop();
		this.dialog.cancel();
	}
}
