/*
 * Cancels the delete-confirmation dialog when its cancel button is clicked, leaving the
 * downloading list's selection and items unchanged.
 */
package com.is360.videoplayer.home;

import android.app.Dialog;
import android.view.View;

class DownloadingCancelListener implements View.OnClickListener {
	final DownloadingFragment fragment;
	final Dialog dialog;
	DownloadingCancelListener(DownloadingFragment f, Dialog d){
		fragment = f;
		dialog = d; 
	}
	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
