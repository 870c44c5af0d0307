/*
 * Told the target page index when MyScrollLayout starts a page scroll.
 */
package com.is360.videoplayer.myview;

public interface OnPageChangedListener {
	void onPageSelected(int whichPage);
}
