/*
 * Tab header click that moves the activity's view pager to index 0; sibling listeners select 1 and
 * 2.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class TuijianBuyTabFirstClickListener implements View.OnClickListener {
	final TuijianBuyTabActivity activity;

	TuijianBuyTabFirstClickListener(final TuijianBuyTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.viewPager.setCurrentItem(0);
	}

}
