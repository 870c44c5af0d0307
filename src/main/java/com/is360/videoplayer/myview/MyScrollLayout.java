/*
 * A horizontal pager. Children are measured with the layout's own specs and laid side by side, so
 * each child is one page as wide as the layout. Dragging scrolls the content directly and stops at
 * the first and last page. On release, a fling faster than FLING_VELOCITY moves one page, and
 * anything slower settles on the nearest page. scrollToPage starts a Scroller animation that
 * computeScroll plays frame by frame, and it reports the target page to the OnPageChangedListener.
 */
package com.is360.videoplayer.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

@SuppressWarnings("deprecation")
public class MyScrollLayout extends ViewGroup {

    // 滑动的控制类
	private Scroller scroller;
	private OnPageChangedListener pageListener;

	/**
	 * Target page index, set when a page scroll starts rather than when it ends.
	 */
	private int currentPage;
	private float lastX;
	private VelocityTracker velocityTracker;
	// FLING_VELOCITY是屏幕速度，手指滑动速度至少要超过这个才能换页
	private static final int FLING_VELOCITY = 200;
	/**
     * 开始滑动page
     */
    private int startPage =0;

	public MyScrollLayout(Context context) {
		super(context);
		initScroller(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	/**
	 * 初始化内部变量和当前屏设置成默认屏
	 */
	private void initScroller(Context context) {
        currentPage = startPage;
		scroller = new Scroller(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 排列摆放所有的children view
		if (changed) {
			int childLeft = 0;
			// ascertain children
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				// GONE children are skipped and take no width. Each visible child sits to the
				// right of the previous one at its measured size, with its top at 0.
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth,
							childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	// 配置方式设定页面的长和宽.onMeasure是绘制的第一步
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取宽度
		final int width = MeasureSpec.getSize(widthMeasureSpec);

		// 为ViewGroup中的每个孩子设定宽度和高度
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Passing the layout's own specs makes every page as wide as the layout. The scrollTo
			// below re-pins the current page after any size change; for example, page 2 at width
			// 1080 gives scrollX 2160.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
        // 设定当前的位置
		scrollTo(currentPage * width, 0);
	}

	/**
	 * 根据滑动的动态的计算需要到达的页面并过渡到目的页面
	 */
	public void snapToNearestPage() {
		int pageWidth = getWidth();
		// Rounds to the nearest page. At width 1000, scrollX 1400 gives (1400 + 500) / 1000 = 1,
		// and scrollX 1600 gives 2.
		int newPage = (getScrollX() + pageWidth / 2) / pageWidth;
		scrollToPage(newPage);
	}

	/**
	 * 到目的页面
	 */
	public void scrollToPage(int whichPage) {
		// get the valid layout page
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		// whichPage is first clamped to a valid page, or 0 when there are no children. Nothing
		// happens, not even the listener call, if the layout is already exactly there.
		if (getScrollX() != (getWidth() * whichPage)) {
			final int delta = (getWidth() * whichPage) - getScrollX();
			// The duration in ms equals the distance in pixels, so 540 px takes 540 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta));
			// The page and the listener update when the animation starts, not when it ends.
			currentPage = whichPage;
			invalidate();
			if (pageListener != null) {
				pageListener.onPageSelected(currentPage);
			}
		}
	}

	// 滚动动画未结束时持续更新位置
	@Override
	public void computeScroll() {
		// This is true while the animation runs. Each frame moves the content and asks for another
		// frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
        // 获取X坐标
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The tracker is created on DOWN and recycled on UP or CANCEL.
			if (velocityTracker == null) {
				// Only a newly obtained tracker gets the DOWN event.
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			// A touch during an animation stops it in place so that the finger takes over.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;

		case MotionEvent.ACTION_MOVE:
            // 当手指放下屏幕开始滑动的时候,计算移动距离
			int deltaX = (int) (lastX - x);
			// deltaX is positive when the finger moves left, which raises scrollX. lastX only
			// advances on allowed moves, so after meeting an edge the finger must come back past
			// that point before the content moves.
			if (canScrollBy(deltaX)) {
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				lastX = x;
				scrollBy(deltaX, 0);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
            // 当手指抬起时
            int velocityX = 0;
            // 当velocityTracker不为null的时候，手指抬起的速度。
            if (velocityTracker != null) {
                // 添加拖动状态
                velocityTracker.addMovement(event);
                // Velocity is in pixels per second, and a positive value means the finger moved
                // right. For example, 350 on page 2 goes to page 1.
                velocityTracker.computeCurrentVelocity(1000);
                velocityX = (int) velocityTracker.getXVelocity();
            }
			// velocityX > FLING_VELOCITY代表手指从左向右滑动，即向前翻页。反之亦然。
			if (velocityX > FLING_VELOCITY && currentPage > 0) {
				// fling enough and move left
				scrollToPage(currentPage - 1);
			} else if (velocityX < -FLING_VELOCITY
					&& currentPage < getChildCount() - 1) {
                // 向左滑动
				scrollToPage(currentPage + 1);
			} else {
				// Slow releases, and flings that would go past the first or last page, settle on
				// the nearer page. This also undoes any small overshoot left by a drag.
				snapToNearestPage();
			}
			if (velocityTracker != null) {
				// The tracker is recycled and nulled so that the next DOWN obtains a fresh one.
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		// Returning true for every event keeps the whole gesture coming to this layout.
		return true;
	}
	private boolean canScrollBy(int distance) {
		// Blocks leftward moves at scrollX 0 and rightward moves from (childCount - 1) * width
		// onward. Only the start point is checked, so one large move can overshoot slightly.
		return !((this.getScrollX() <= 0 && distance < 0) || (this
				.getScrollX() >= (this.getChildCount() - 1) * this.getWidth() && distance > 0));
	}
	public void setPageListener(OnPageChangedListener pageListener) {
		this.pageListener = pageListener;
	}
}
