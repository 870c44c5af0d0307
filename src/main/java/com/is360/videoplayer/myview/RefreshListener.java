/*
 * Callbacks that RefreshListView fires on release-to-refresh and on reaching the bottom.
 */
package com.is360.videoplayer.myview;

public interface RefreshListener {
    public void onRefresh();//下拉刷新
    public void onLoadMore();//加载更多
}
