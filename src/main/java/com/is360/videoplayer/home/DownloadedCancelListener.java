/*
 * Cancels the delete-confirmation dialog when its cancel button is clicked, leaving the fragment's
 * selection, items and edit mode unchanged.
 */
package com.is360.videoplayer.home;

import android.app.Dialog;
import android.view.View;

class DownloadedCancelListener implements View.OnClickListener {
	final DownloadedFragment fragment;
	final Dialog dialog;
	DownloadedCancelListener(DownloadedFragment f, Dialog d){
		fragment = f;
		dialog = d; 
	}
	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
