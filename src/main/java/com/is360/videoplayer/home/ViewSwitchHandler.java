/*
 * On any message, whatever its what value, hides OtherFragment's progress bar and the header's
 * name and date text, and shows the list and the header image.
 */
package com.is360.videoplayer.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ViewSwitchHandler extends Handler {
    final OtherFragment fragment;

    ViewSwitchHandler(OtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.VISIBLE);
        fragment.headerImage.setVisibility(View.VISIBLE);
        fragment.nameText.setVisibility(View.GONE);
        fragment.dateText.setVisibility(View.GONE);
    }
}
