/*
 * Switches the detail activity's pager to its first page, index 0, when this tab header is
 * clicked.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {

	final CompanyDetailTabActivity activity;

	FirstTabClickListener(CompanyDetailTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.viewPager.setCurrentItem(0);
	}
}
