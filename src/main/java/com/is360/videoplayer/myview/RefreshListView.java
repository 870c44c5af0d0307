/*
 * A ListView with a pull-to-refresh header and a load-more footer, both hidden by negative top
 * padding equal to their measured heights. Pulling down while the first row shows moves the header
 * by half the finger distance, capped at a fifth of the screen height. The state goes from NORMAL
 * to RELEASE once the header is fully out, and back to NORMAL if it is pulled up again. Lifting
 * the finger in RELEASE opens the header, enters REFRESHING and calls onRefresh; the caller must
 * call resetHeader to close it. The footer works as in FootViewRefreshListView through onLoadMore
 * and finishLoadMore, and horizontal gestures are left to child views the same way.
 */
package com.is360.videoplayer.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.is360.videoplayer.R;

import java.text.SimpleDateFormat;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 下拉刷新容器view
     */
    private View headerView;
    private ImageView arrowImage;               //箭头图标
    private Animation flipAnimation;            //箭头动画
    private Animation reverseFlipAnimation;     //反转箭头动画
    private TextView stateText;                 //刷新状态文字
    private TextView lastUpdateText;            //更新时间文字
    private ProgressBar progressBar;            //header上的进度条
    private RefreshListener refreshListener;    //刷新监听
    private View footerView;                    //底部view
    private int footerHeight;                   //底部view高度
    private boolean atBottom;                   //是否滚动到底部
    private boolean loadingMore = false;        //是否正在加载更多
    /**
     * Kept current by onScroll. A pull is handled only while this is 0, meaning the header row is
     * the first visible row.
     */
    private int firstVisibleItem;               //当前第一个可视的item
    /**
     * Set on ACTION_DOWN; every move measures the pull from this point.
     */
    private int downY;                          //按下时的y坐标
    private int headerHeight;                   //header的高度，用于设置隐藏和显示到界面的内容

    private final int STATE_NORMAL = 0;         //正常状态
    private final int STATE_RELEASE = 1;        //松开刷新状态
    private final int STATE_REFRESHING = 2;     //正在刷新状态
    /**
     * The state goes NORMAL to RELEASE and back during a pull, then RELEASE to REFRESHING on lift.
     * Only resetHeader returns it from REFRESHING to NORMAL.
     */
    private int state = STATE_NORMAL;           //当前header的状态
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

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
        initFooter();
        setOnScrollListener(this);
    }

    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.listview_footer, null);
        // As in initHeader, UNSPECIFIED measuring gives the natural height that is then used to
        // hide the footer.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        //隐藏底部
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView);
    }

    private void initHeader() {
        headerView = View.inflate(getContext(), R.layout.listview_header, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
        stateText = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
        lastUpdateText = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
        // The label starts at the creation time and is refreshed by resetHeader.
        String text="更新于: "+formatUpdateTime();
        lastUpdateText.setText(text);
        // measure(0, 0) is an UNSPECIFIED spec, so the header reports its natural height before
        // layout.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        //隐藏顶部
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView);
        initAnimations();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        // Uses the same horizontal-drag detection as FootViewRefreshListView. Absolute moves are
        // summed from DOWN, and once totalDx exceeds totalDy, later moves return false without
        // consulting ListView.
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
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                //此时滑动的是否是左右方向；
                if (horizontalDrag && touchState == MotionEvent.ACTION_MOVE) {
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
        touchState = ev.getAction();
        horizontalDrag = false;
        intercepted = super.onInterceptTouchEvent(ev);
        return intercepted;
    }

    /**
     * 获取更新时间
     */
    private String formatUpdateTime() {
        // Formats as month-day hour:minute in the default time zone, with a new formatter made on
        // each call.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(System.currentTimeMillis());
    }

    //初始化动画
    private void initAnimations() {
        // Rotates the arrow from 0 to -180 degrees about its centre in 500 ms and holds the end
        // pose. The reverse animation goes from -180 to -360, which looks like the starting pose.
        flipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setDuration(500);
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(-180, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setDuration(500);
        reverseFlipAnimation.setFillAfter(true);
    }

    @SuppressWarnings("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            //手指按下
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                break;
            //手指移动
            case MotionEvent.ACTION_MOVE:
                //手指移动距离
                int yOffset = ((int) ev.getY() - downY) / 2;
                // Halving the finger distance gives resistance: a 300 px drag moves the header 150
                // px. On a 1920 px screen the offset is capped at 384.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                //如果手指移动距离大于屏幕高度的1/5，则将移动距离变为1/5
                if (yOffset > dm.heightPixels / 5) {
                    yOffset = dm.heightPixels / 5;
                }
                //header的paddingtop大小，默认隐藏-headerHeight
                int paddingTop = -headerHeight + yOffset;
                //如果当前是第一个可视的item，是可以下拉刷新的
                // While REFRESHING the open header is left as it is.
                if (firstVisibleItem == 0 && -headerHeight < paddingTop && state != STATE_REFRESHING) {
                    //如果paddingtop大于0，说明可以放开刷新了
                    if (paddingTop > 0 && state == STATE_NORMAL) {
                        // For example, a header 120 px high with an offset of 150 gives paddingTop
                        // 30, which is past 0, so the state turns to RELEASE.
                        state = STATE_RELEASE;
                        updateHeaderState();
                        //如果paddingtop小于0并且当前是松开刷新状态，说明不能刷新了
                    } else if (paddingTop < 0 && state == STATE_RELEASE) {
                        // A paddingTop of exactly 0 changes nothing. The header text and arrow
                        // update only on an actual change, so each arrow animation starts once per
                        // transition.
                        state = STATE_NORMAL;
                        updateHeaderState();
                    }
                    //根据计算的paddingtop值设置header状态
                    headerView.setPadding(0, paddingTop, 0, 0);
                    // This branch needs the top row, a finger below downY and no refresh running.
                    // Returning true stops ListView from scrolling while the header is pulled.
                    return true;
                }
                break;
            //手指松开
            case MotionEvent.ACTION_UP:
                //如果当前需要刷新(松开刷新状态)
                if (state == STATE_RELEASE) {
                    // Lifting in RELEASE opens the header fully. In REFRESHING neither branch
                    // runs, so the header stays open until resetHeader.
                    headerView.setPadding(0, 0, 0, 0);
                    state = STATE_REFRESHING;
                    updateHeaderState();
                    //执行刷新
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    //如果不需要刷新（普通状态）
                } else if (state == STATE_NORMAL) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                }
                break;
        }
        // ListView still gets DOWN, UP and any moves not used by the pull, so normal scrolling and
        // clicks keep working.
        return super.onTouchEvent(ev);
    }

    //根据刷新状态更新header状态
    private void updateHeaderState() {
        switch (state) {
            //普通状态，箭头朝下，显示下拉刷新
            case STATE_NORMAL:
                stateText.setText("下拉刷新");
                arrowImage.startAnimation(reverseFlipAnimation);
                break;
            //松开刷新状态，箭头朝上，显示松开刷新
            case STATE_RELEASE:
                stateText.setText("松开刷新");
                arrowImage.startAnimation(flipAnimation);
                break;
            //正在刷新，显示进度条，显示正在刷新
            case STATE_REFRESHING:
                // The arrow's held rotation is cleared before the arrow is hidden for the progress
                // bar.
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                stateText.setText("正在刷新");
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当界面停止滚动或者在惯性滑动的过程中
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                //界面已滚动到底部
                && atBottom
                //当前没有在加载更多
                && !loadingMore) {
            // Raised before the callback so that scroll-state changes during loading do not fire
            // it again; finishLoadMore clears it.
            loadingMore = true;
            //显示底部
            footerView.setPadding(0, 0, 0, 0);
            // Selection is requested at getCount(), the end of the list, to bring the revealed
            // footer into view.
            setSelection(getCount());
            //通知加载更多
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        //如果滚动到底部
        if (getLastVisiblePosition() == totalItemCount - 1) {
            // totalItemCount counts the header and footer rows, so atBottom means the footer's
            // position is the last visible one.
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    //外界使用此类的时候监听刷新事件
    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    //刷新完成
    public void resetHeader() {
        //隐藏顶部
        headerView.setPadding(0, -headerHeight, 0, 0);
        // Brings back the arrow and hides the progress bar that REFRESHING swapped in.
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        stateText.setText("下拉刷新");
        String text="更新于: "+formatUpdateTime();
        lastUpdateText.setText(text);
        // Returning to NORMAL lets pulls be handled again; while in REFRESHING, the touch code
        // ignores them.
        state = STATE_NORMAL;
    }

    //加载更多完成
    public void finishLoadMore() {
        //隐藏底部大小
        footerView.setPadding(0, -footerHeight, 0, 0);
        // Re-arms load-more; without this call, no further onLoadMore fires.
        loadingMore = false;
    }

}
