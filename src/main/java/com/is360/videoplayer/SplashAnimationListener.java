/*
 * Makes SplashActivity2's bottomLayout visible when an animation ends, so that layout appears only
 * after the animation completes; start and repeat are ignored.
 */
package com.is360.videoplayer;

import android.view.View;
import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {
	
	final SplashActivity2 activity;

	SplashAnimationListener(SplashActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.activity.bottomLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
