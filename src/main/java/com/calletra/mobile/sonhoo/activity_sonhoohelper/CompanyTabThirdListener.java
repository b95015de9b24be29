/*
 * Moves the SonhooCompanyinfoTabActivity view pager to page 2 on click, reading the pager through
 * the activity's package-visible field.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

class CompanyTabThirdListener implements View.OnClickListener {
  final SonhooCompanyinfoTabActivity activity;

  CompanyTabThirdListener(SonhooCompanyinfoTabActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.viewPager.setCurrentItem(2);
  }
}
