/*
 * Keeps SonhooMoneyActivity's tab radio buttons in step with its ViewPager by checking the button
 * for the current page once a swipe settles; the other two callbacks do nothing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.support.v4.view.ViewPager;

// 页卡翻页监听
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final SonhooMoneyActivity activity;

    TabPageChangeListener(SonhooMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the idle state is handled, so the radio changes once per settled swipe rather than
        // during dragging.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            switch (this.activity.tabViewPager.getCurrentItem()) {
                case 0:
                    // Checking a different radio fires the group's checked-change listener; if
                    // that is TabCheckedChangeListener, it sets the same page again and may start
                    // loading an empty list.
                    this.activity.radioTopUp.setChecked(true);
                    return;
                case 1:
                    this.activity.radioTopUpDetail.setChecked(true);
                    return;
                case 2:
                    this.activity.radioWithdrawDetail.setChecked(true);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
