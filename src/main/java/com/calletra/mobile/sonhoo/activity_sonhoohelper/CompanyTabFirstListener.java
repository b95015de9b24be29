/*
 * Moves the SonhooCompanyinfoTabActivity view pager to page 0 when the view this listener is
 * attached to is clicked.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

class CompanyTabFirstListener implements View.OnClickListener {
  final SonhooCompanyinfoTabActivity activity;

  CompanyTabFirstListener(SonhooCompanyinfoTabActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    activity.viewPager.setCurrentItem(0);
  }
}
