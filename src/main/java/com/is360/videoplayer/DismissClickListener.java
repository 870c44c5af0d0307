/*
 * Cancels the given dialog when the view is clicked; the owner reference is stored alongside it,
 * but onClick only ever uses the dialog.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final Dialog dialog;
	final SettingUpdateListener owner;

	DismissClickListener(SettingUpdateListener owner,
			Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.cancel();
	}
}
