/*
 * Reports a URL banner click to the adapter's listener, with the pager position folded into an
 * index within videos.
 */
package com.is360.videoplayer.myview;

import android.view.View;

class UrlItemClickListener implements View.OnClickListener {
    final ImageCycleView.UrlPagerAdapter adapter;
    final int position;
    UrlItemClickListener(ImageCycleView.UrlPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // For example, position 9 with 4 videos reports index 1.
        adapter.listener.onItemClick(
                position % adapter.videos.size(), v);
    }
}
