/*
 * Tab header click that moves the activity's view pager to index 1; sibling listeners select 0 and
 * 2.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class TuijianBuyTabSecondClickListener implements View.OnClickListener {
	final TuijianBuyTabActivity activity;

	TuijianBuyTabSecondClickListener(final TuijianBuyTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.viewPager.setCurrentItem(1);
	}
}
