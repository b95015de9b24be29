/*
 * Tab header click that moves the activity's view pager to index 2; sibling listeners select 0 and
 * 1.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class TuijianBuyTabThirdClickListener implements View.OnClickListener {
	final TuijianBuyTabActivity activity;

	TuijianBuyTabThirdClickListener(final TuijianBuyTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.viewPager.setCurrentItem(2);
	}

}
