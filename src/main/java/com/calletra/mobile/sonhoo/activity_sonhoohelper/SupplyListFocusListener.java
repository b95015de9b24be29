/*
 * Focus-change listener for the supply list screen whose callback is empty, so focus changes
 * trigger nothing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

class SupplyListFocusListener implements android.view.View.OnFocusChangeListener {

	final SupplyListActivity activity;

	SupplyListFocusListener(SupplyListActivity supplyListActivity) {
		activity = supplyListActivity;
	}

	@Override
	public void onFocusChange(View paramView, boolean paramBoolean) {
	}
}
