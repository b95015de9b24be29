/*
 * Switches the detail activity's pager to its second page, index 1, when this tab header is
 * clicked.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {

	final CompanyDetailTabActivity activity;

	SecondTabClickListener(CompanyDetailTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.viewPager.setCurrentItem(1);
	}
}
