/*
 * Moves the SonhooCompanyinfoTabActivity view pager to page 1 on click, reading the pager through
 * the activity's package-visible field.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

class CompanyTabSecondListener implements View.OnClickListener {
  final SonhooCompanyinfoTabActivity activity;

  CompanyTabSecondListener(SonhooCompanyinfoTabActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.viewPager.setCurrentItem(1);
  }
}
