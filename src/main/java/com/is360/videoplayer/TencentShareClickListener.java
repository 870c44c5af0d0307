/*
 * Dismisses the share popup, then starts a TENCENT share by calling the activity's shareService a
 * method with the activity and a fresh TencentShareListener. The popup is therefore gone before
 * sharing begins.
 */
package com.is360.videoplayer;

import android.view.View;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;

class TencentShareClickListener implements View.OnClickListener {
	final PopupWindow popupWindow;
	final VideoInfoActivity activity;

	TencentShareClickListener(VideoInfoActivity activity,
			PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View view) {
		this.popupWindow.dismiss();
		this.activity.shareService.a(this.activity, SHARE_MEDIA.TENCENT,
				new TencentShareListener(this));
	}
}
