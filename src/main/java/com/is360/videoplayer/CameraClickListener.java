/*
 * Click handler for the camera entry of the avatar popup: it closes the popup, then starts the
 * system camera for a result under ApplicationActivity's capture request code.
 */
package com.is360.videoplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;

/**
 * Avatar popup "camera": the photo is written to temp.jpg in the external storage root, which
 * ApplicationActivity crops when the capture (request 2) returns.
 */
class CameraClickListener implements View.OnClickListener {

	final ApplicationActivity activity;
	final PopupWindow popupWindow;

	CameraClickListener(ApplicationActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full-size image to this file instead of
		// returning a thumbnail; the fixed name means each capture overwrites the previous one.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "temp.jpg")));
		activity.startActivityForResult(intent, ApplicationActivity.REQUEST_CAPTURE_IMAGE);
	}
}
