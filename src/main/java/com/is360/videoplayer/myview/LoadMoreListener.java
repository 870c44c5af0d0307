/*
 * Callback fired when FootViewRefreshListView reveals its footer at the bottom.
 */
package com.is360.videoplayer.myview;

public interface LoadMoreListener {
    public void onLoadMore();//加载更多
}
