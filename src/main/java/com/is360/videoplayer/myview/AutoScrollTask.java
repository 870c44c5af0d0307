/*
 * Advances the owner's pager one page, then posts itself again after AUTO_SCROLL_DELAY unless the
 * owner is paused.
 */
package com.is360.videoplayer.myview;

class AutoScrollTask implements Runnable {

    final ImageCycleView owner;

    AutoScrollTask(ImageCycleView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Dots stay null until images are set, and in that case the task neither advances nor
        // posts itself again.
        if (owner.dots != null) {
            owner.viewPager.setCurrentItem(owner.viewPager.getCurrentItem() + 1);
            if (!owner.isPaused)
                owner.handler.postDelayed(owner.autoScrollTask,
                        ImageCycleView.AUTO_SCROLL_DELAY);
        }
    }

}
