/*
 * Keeps the two radio buttons in step with pager swipes. Once the pager comes to rest, page 0
 * checks radioTopup and page 1 checks radioDetail. Other pages leave the radios unchanged, and the
 * scroll and select callbacks do nothing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.support.v4.view.ViewPager;

class HubiPageChangeListener implements ViewPager.OnPageChangeListener {
  final SonhooHubiActivity activity;

  HubiPageChangeListener(SonhooHubiActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Acting only at SCROLL_STATE_IDLE sets the radio once per settled swipe rather than on every
    // frame of the drag.
    if (state == ViewPager.SCROLL_STATE_IDLE)
      switch (activity.viewPager.getCurrentItem()) {
        case 0:
          activity.radioTopup.setChecked(true);
          break;
        case 1:
          activity.radioDetail.setChecked(true);
          break;
      }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
  }
}
