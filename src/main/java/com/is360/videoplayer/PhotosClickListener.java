/*
 * Click handler for the gallery entry of the avatar popup: it closes the popup and starts an image
 * picker for a result under ApplicationActivity's pick request code.
 */
package com.is360.videoplayer;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Avatar popup "photos": picks an image cropped to 400x400 and returned inline under "data", which
 * ApplicationActivity reads when the pick (request 1) returns.
 */
class PhotosClickListener implements View.OnClickListener {

	final ApplicationActivity activity;
	final PopupWindow popupWindow;

	PhotosClickListener(ApplicationActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The crop, aspect and output extras ask for a 1:1 crop scaled to 400 by 400; they are
		// hints the picking app may ignore, so the returned size is not guaranteed.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, ApplicationActivity.REQUEST_PICK_IMAGE);
	}
}
