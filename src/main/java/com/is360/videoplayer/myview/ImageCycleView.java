/*
 * A banner that pages images through a ViewPager, shows one indicator dot per image, and advances
 * automatically every AUTO_SCROLL_DELAY ms. setResourceImages and setUrlImages each rebuild the
 * dots, install an adapter and schedule the advance. Both adapters report Integer.MAX_VALUE pages
 * and fold each position modulo the list size, so the pager keeps moving forward through the
 * images in a loop. Image loading and clicks are handed to the OnBannerSelectedListener. Touching
 * the pager cancels the advance; the end of the touch, or the pager going idle, schedules it
 * again. Only the two-argument constructor inflates the layout and finds the pager and dot
 * container.
 */
package com.is360.videoplayer.myview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is360.videoplayer.R;
import com.is360.videoplayer.model.VideoDetail;

import java.util.ArrayList;
import java.util.List;

public class ImageCycleView extends LinearLayout {
	private UrlPagerAdapter urlAdapter;
	private ResIdPagerAdapter resAdapter;
	/**
	 * Package-private so that AutoScrollTask can advance it.
	 */
	ViewPager viewPager = null;
	private ViewGroup dotContainer;
	private ImageView dotView = null;
	private TextView titleView;
	private TextView[] titleViews;
	/**
	 * Read by AutoScrollTask, which does nothing while this is null, that is, before images are
	 * set.
	 */
	ImageView[] dots = null;
	
	private Context context;
	/**
	 * Index of the focused dot, from 0 to dots.length - 1, updated in onPageSelected.
	 */
	public int currentPosition = 0;
	boolean isPaused;
	ArrayList<String> imageUrls;
	private ViewGroup titleContainer;
	private float density;

	public ImageCycleView(Context context) {
		super(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		LayoutInflater.from(context).inflate(R.layout.imagecycle_view, this);
		viewPager = (ViewPager) findViewById(R.id.adv_pager);
		viewPager.setOnPageChangeListener(new PageChangeHandler());
		// Touching the pager cancels auto-scroll, and the end of the touch schedules it again.
		viewPager.setOnTouchListener(new AutoScrollTouchListener(this));
		dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Once the banner has handled an event, its ancestors are told not to intercept the rest
		// of the gesture. This stops a scrolling parent from taking over a swipe.
		boolean ret = super.dispatchTouchEvent(ev);
		if( ret ){
			requestDisallowInterceptTouchEvent(true);
		}
		return ret;
	}

	public void setResourceImages(List<Integer> resIds,
	        OnBannerSelectedListener listener) {
		// Clears the dots from any earlier call before one dot per image is added.
		dotContainer.removeAllViews();
		int imageCount = resIds.size();
		dots = new ImageView[imageCount];
		for (int i = 0; i < imageCount; i++) {
			dotView = new ImageView(context);
			// Converts dip to pixels with rounding. Density 2 gives padding 10 and size 12;
			// density 1.5 gives 8 and 9.
			int padding=(int) (density * 5 + 0.5f);
            int dotSize=(int) (density * 6 + 0.5f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize,
					dotSize);
			// The left margin is 30 raw pixels and is not scaled by density.
			lp.leftMargin = 30;
			dotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			dotView.setLayoutParams(lp);
			dotView.setPadding(padding, padding, padding, padding);
			dots[i] = dotView;
			// The first dot starts focused to match pager position 0.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.ic_banner_dot_focus);
			} else {
				dots[i].setBackgroundResource(R.drawable.ic_banner_dot);
			}
			dotContainer.addView(dots[i]);
		}

		resAdapter = new ResIdPagerAdapter(context, resIds, listener);
		viewPager.setAdapter(resAdapter);
		// The first advance comes AUTO_SCROLL_DELAY after the images are set.
		scheduleAutoScroll();
	}

	/**
	 * Uses the same dot setup as setResourceImages, with one dot per VideoDetail and images bound
	 * by URL.
	 */
	public void setUrlImages(List<VideoDetail> videos,
	        final OnBannerSelectedListener listener) {
		dotContainer.removeAllViews();
		int imageCount = videos.size();
		dots = new ImageView[imageCount];
		for (int i = 0; i < imageCount; i++) {
			dotView = new ImageView(context);
			int padding=(int) (density * 5 + 0.5f);
            int dotSize=(int) (density * 6 + 0.5f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize,
					dotSize);
			lp.leftMargin = 30;
			dotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			dotView.setLayoutParams(lp);
			dotView.setPadding(padding, padding, padding, padding);
			dots[i] = dotView;
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.ic_banner_dot_focus);
			} else {
				dots[i].setBackgroundResource(R.drawable.ic_banner_dot);
			}
			dotContainer.addView(dots[i]);
		}
		urlAdapter = new UrlPagerAdapter(context, videos, listener);
		viewPager.setAdapter(urlAdapter);
		scheduleAutoScroll();
	}

	public void startAutoScroll() {
		scheduleAutoScroll();
	}

	public void stopAutoScroll() {
		cancelAutoScroll();
	}

	/**
	 * The Handler is created on the thread that builds the view, normally the main thread, so
	 * posted advances run there.
	 */
	Handler handler = new Handler();
	Runnable autoScrollTask = new AutoScrollTask(this);
	final static long AUTO_SCROLL_DELAY = 5000;

	final void scheduleAutoScroll() {
		// Removing the callback first means repeated schedule calls do not stack up pending posts.
		cancelAutoScroll();
		handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
	}

	final void cancelAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}

	class ResIdPagerAdapter extends PagerAdapter {

		List<Integer> resIds = new ArrayList<Integer>();
		private Context context;
		OnBannerSelectedListener listener;

		private ArrayList<ImageView> recycledViews;

		public ResIdPagerAdapter(Context context, List<Integer> resIds,
		        OnBannerSelectedListener listener) {
			super();
			this.context = context;
			this.resIds = resIds;
			this.listener = listener;
			recycledViews = new ArrayList<ImageView>();
		}

		@Override
		public int getCount() {
			// A near-endless count lets the pager keep advancing. instantiateItem maps each
			// position back to a real image, so resIds must not be empty.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int pos) {
			// For example, position 7 with 3 ids uses resIds.get(1).
			int resId = resIds.get(pos % resIds.size());

			ImageView view = null;

			// A new view is made only when no destroyed view is waiting for reuse.
			if (recycledViews.isEmpty()) {
				view = new ImageView(context);
				view.setLayoutParams(new LinearLayout.LayoutParams(
				        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				// Reuses a view dropped by destroyItem. Its click listener, tag and image are
				// rebound below.
				view = recycledViews.remove(0);
			}
			// The click listener keeps the raw position and folds it only when clicked.
			view.setOnClickListener(new BannerItemClickListener(this, pos));
			view.setTag(resId);
			container.addView(view);
			// The adapter only tags the view; the listener must load the image into it.
			listener.bindResource(resId, view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int pos, Object object) {
			ImageView view = (ImageView) object ;
			// After leaving the pager, the view joins the reuse list that instantiateItem draws
			// from.
			viewPager.removeView(view);
			recycledViews.add(view);
		}
	}

	class UrlPagerAdapter extends PagerAdapter {

		List<VideoDetail> videos = new ArrayList<>();
		private Context context;
		OnBannerSelectedListener listener;

		private ArrayList<ImageView> recycledViews;

		public UrlPagerAdapter(Context context, List<VideoDetail> videos,
		        OnBannerSelectedListener listener) {
			super();
			this.context = context;
			this.videos = videos;
			this.listener = listener;
			recycledViews = new ArrayList<ImageView>();
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int pos) {
			// The URL comes from the VideoDetail at pos modulo the list size, so videos must not
			// be empty.
			String url = videos.get(pos % videos.size()).getVideoBigImg();

			ImageView view = null;

			if (recycledViews.isEmpty()) {
				view = new ImageView(context);
				view.setLayoutParams(new LinearLayout.LayoutParams(
				        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				view = recycledViews.remove(0);
			}
			view.setOnClickListener(new UrlItemClickListener(this,pos));
			view.setTag(url);
			container.addView(view);
			// As with bindResource, the listener must load the image for this URL.
			listener.bindUrl(url, view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int pos, Object object) {
			ImageView view = (ImageView) object ;
			viewPager.removeView(view);
			recycledViews.add(view);
		}
	}

	private final class PageChangeHandler implements ViewPager.OnPageChangeListener {

		public PageChangeHandler() {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Idle follows both an automatic advance and a finished swipe, and each restarts the
			// full delay.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scheduleAutoScroll();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// dots.length equals the image count, which matches the adapters' folding. For
			// example, page 10 with 4 dots focuses dot 2 and unfocuses the rest.
			int index = position % dots.length;
			currentPosition = index;
			dots[index].setBackgroundResource(R.drawable.ic_banner_dot_focus);

			for (int i = 0; i < dots.length; i++) {
				if (index != i) {
					dots[i].setBackgroundResource(R.drawable.ic_banner_dot);
				}
			}
		}
	}

	public interface OnBannerSelectedListener {
		/**
		 * index is already folded into the range 0 to size - 1 by the click listeners.
		 */
		public void onItemClick(int index, View view);

		public void bindResource(int resId, ImageView image);

		public void bindUrl(String url, ImageView image);
	}
}
