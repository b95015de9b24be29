/*
 * Click listener for the supply list screen whose onClick is empty; the activity reference is only
 * stored.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

class SupplyListPlaceholderClickListener implements android.view.View.OnClickListener {

	final SupplyListActivity activity;

	SupplyListPlaceholderClickListener(SupplyListActivity supplyListActivity) {
		activity = supplyListActivity;
	}

	@Override
	public void onClick(View paramView) {
	}
}
