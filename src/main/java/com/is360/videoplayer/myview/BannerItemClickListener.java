/*
 * Reports a banner click to the adapter's listener, with the pager position folded into an index
 * within resIds.
 */
package com.is360.videoplayer.myview;

import android.view.View;

class BannerItemClickListener implements View.OnClickListener {
    final ImageCycleView.ResIdPagerAdapter adapter;
    final int position;

    BannerItemClickListener(ImageCycleView.ResIdPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // For example, position 7 with 3 resource ids reports index 1.
        adapter.listener.onItemClick(position % adapter.resIds.size(),
                v);
    }
}
