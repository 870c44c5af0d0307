/*
 * Handler whose every message, whatever its what value, swaps the owner fragment from loading to
 * content: progress bar gone, list and header image shown, name and date text hidden.
 */
package com.is360.videoplayer.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HeaderVisibilityHandler extends  Handler{
	final ZhanlanFragment owner;
	
	HeaderVisibilityHandler(final ZhanlanFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.progressBar.setVisibility(View.GONE);
		owner.listView.setVisibility(View.VISIBLE);
		owner.headerImage.setVisibility(View.VISIBLE);
		owner.nameText.setVisibility(View.GONE);
		owner.dateText.setVisibility(View.GONE);
	}
}
