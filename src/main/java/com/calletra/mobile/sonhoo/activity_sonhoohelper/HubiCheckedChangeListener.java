package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.widget.RadioGroup;

import com.calletra.mobile.sonhoo.R;

/**
 * Maps the radio buttons to pager pages, mirroring HubiPageChangeListener.
 */
class HubiCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
  final SonhooHubiActivity activity;

  HubiCheckedChangeListener(SonhooHubiActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.rb_hubi_topup:
        activity.viewPager.setCurrentItem(0);
        break;
      case R.id.rb_hubidetail:
        activity.viewPager.setCurrentItem(1);
        // listView.onDropDown() runs only while hubiList is empty, so the detail list is loaded at most
        // once until it is cleared.
        if (activity.hubiList.size() < 1)
          activity.listView.onDropDown();
        break;
    }
  }
}
