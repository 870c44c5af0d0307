/*
 * A ListView whose footer row is hidden by negative top padding. The footer is revealed when
 * scrolling goes idle or flings while the last row is visible. Revealing it sets loadingMore,
 * jumps to the end and calls the LoadMoreListener. finishLoadMore hides the footer and clears the
 * flag, and no new load starts until it is called. onScroll keeps atBottom current for
 * onScrollStateChanged. onInterceptTouchEvent leaves gestures that are more horizontal than
 * vertical to child views.
 */
package com.is360.videoplayer.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.is360.videoplayer.R;

public class FootViewRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private View footerView;                  //底部view
    private int footerHeight;                           //底部view高度
    private boolean loadingMore = false;            //是否正在加载更多
    private boolean atBottom;//是否滚动到底部
    private LoadMoreListener loadMoreListener;      //加载更多监听

    public FootViewRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
        this.setOnScrollListener(this);

    }

    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.listview_footer, null);
        // measure(0, 0) is an UNSPECIFIED spec, so the footer reports its natural height before
        // any layout. Using that height as negative top padding hides the footer while it stays in
        // the list.
        footerView.measure(0,0);
        footerHeight = footerView.getMeasuredHeight();
        //隐藏底部
        footerView.setPadding(0,-footerHeight,0,0);
        this.addFooterView(footerView);
    }

    /**
     * 上一次的触摸事件（专门针对left/right方向listview）
     * -1，初始状态；
     * action_down,表示当前未滑动；
     * action_move,表示正在滑动。
     */
    int touchState = -1;

    /**
     * 此时滑动的是否是左右方向
     */
    boolean horizontalDrag = false;
    /**
     * 上下产生的总偏移
     */
    private float totalDy;
    /**
     * 左右产生的总偏移
     */
    private float totalDx;
    /**
     * 拖动过程中上一个点的x
     */
    private float lastX;
    /**
     * 拖动过程中上一个点的y
     */
    private float lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction()) { // 左右方向的滑动不拦截，其他的事件交给父类处理
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                totalDy = 0;
                totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();//事件坐标系
                float y = ev.getY();
                // Distances add up in absolute value. For example, moves of (5, 2) then (4, 1)
                // give totalDx 9 and totalDy 3, which counts as a horizontal drag.
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                //此时滑动的是否是左右方向；
                if (horizontalDrag && touchState == MotionEvent.ACTION_MOVE) {
                    // Once a gesture is judged horizontal, later moves return false at once, even
                    // if vertical distance catches up. This lasts until a DOWN or UP reaches the
                    // shared code below and clears the flag.
                    intercepted = false;
                    return intercepted;
                } else if (totalDx > totalDy) {
                    intercepted = false;
                    horizontalDrag = true;
                    touchState = MotionEvent.ACTION_MOVE;
                    return intercepted;
                }
                break;
            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
            default:
                intercepted = false;
                break;
        }
        // This is reached by DOWN, UP, other actions, and moves not yet judged horizontal. Only
        // these cases defer to ListView's own interception.
        touchState = ev.getAction();
        horizontalDrag = false;
        intercepted = super.onInterceptTouchEvent(ev);
        return intercepted;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当界面停止滚动或者在惯性滑动的过程中
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                //界面已滚动到底部
                && atBottom
                //当前没有在加载更多
                && !loadingMore) {
            // The flag is raised before the callback so that scroll-state changes during loading
            // do not fire it again.
            loadingMore = true;
            //显示底部
            footerView.setPadding(0, 0, 0, 0);
            // Selection is requested at getCount(), the end of the list, to bring the revealed
            // footer into view.
            setSelection(getCount());
            //通知加载更多
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //如果滚动到底部
        if (getLastVisiblePosition() == totalItemCount - 1) {
            // totalItemCount counts the footer row, so atBottom means the footer's position is the
            // last visible one.
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    //加载更多完成
    public void finishLoadMore() {
        //隐藏底部大小
        footerView.setPadding(0, -footerHeight, 0, 0);
        // This re-arms load-more. The caller must invoke finishLoadMore after each load, or no
        // further onLoadMore fires.
        loadingMore = false;
    }
}
