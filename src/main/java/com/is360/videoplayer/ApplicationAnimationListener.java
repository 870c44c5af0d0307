/*
 * Reveals the activity's bgAlphaLayout once an animation finishes, so that layout stays hidden
 * while the animation runs; the start and repeat callbacks do nothing.
 */
package com.is360.videoplayer;

import android.view.View;
import android.view.animation.Animation;

class ApplicationAnimationListener implements Animation.AnimationListener {
	
	final ApplicationActivity activity;

  ApplicationAnimationListener(ApplicationActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public void onAnimationEnd(Animation animation) {
    this.activity.bgAlphaLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation){
  }

  @Override
  public void onAnimationStart(Animation animation){
  }
}
