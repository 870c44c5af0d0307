/*
 * Keeps the six tab titles on MainActivity in step with the ViewPager. When a page is selected,
 * the title at that position gets color tab_top_text_2 and the other five get tab_top_text_1.
 * Positions map in order to home, travel, real estate, exhibition, activity and other. Colors
 * change only in onPageSelected; the scroll callbacks do nothing.
 */
package com.is360.videoplayer;

import android.support.v4.view.ViewPager;

/**
 * 页签页面发生变化时的Listener
 * 
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    TabPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty, so colors do not follow a drag; they switch only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each branch sets all six colors, not just the old and new tab, so the result does not depend
     * on the previous page. For example, a jump from 0 to 3 leaves only tvExhibition highlighted.
     */
    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights tvHome.
        if (position == 0) {
            activity.tvHome.setTextColor(activity.getResources().getColor(R.color.tab_top_text_2));
            activity.tvTravel.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvRealEstate.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvExhibition.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvActivity.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvOther.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
        } else if (position == 1) {
            activity.tvHome.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvTravel.setTextColor(activity.getResources().getColor(R.color.tab_top_text_2));
            activity.tvRealEstate.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvExhibition.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvActivity.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvOther.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
        } else if (position == 2) {
            activity.tvHome.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvTravel.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvRealEstate.setTextColor(activity.getResources().getColor(R.color.tab_top_text_2));
            activity.tvExhibition.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvActivity.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvOther.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
        } else if (position == 3) {
            activity.tvHome.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvTravel.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvRealEstate.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvExhibition.setTextColor(activity.getResources().getColor(R.color.tab_top_text_2));
            activity.tvActivity.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvOther.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
        } else if (position == 4) {
            activity.tvHome.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvTravel.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvRealEstate.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvExhibition.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvActivity.setTextColor(activity.getResources().getColor(R.color.tab_top_text_2));
            activity.tvOther.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
        } else if (position == 5) {
            activity.tvHome.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvTravel.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvRealEstate.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvExhibition.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvActivity.setTextColor(activity.getResources().getColor(R.color.tab_top_text_1));
            activity.tvOther.setTextColor(activity.getResources().getColor(R.color.tab_top_text_2));
        }
    }

    /**
     * Empty; scroll state has no effect on the tab colors.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
