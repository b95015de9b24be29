/*
 * Opens SupplySortActivity when the title bar's right button is tapped on the supply list.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.SupplySortActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class SupplySortClickListener implements TitleView.OnRightClickListener {

	final SupplyListActivity activity;

	SupplySortClickListener(SupplyListActivity supplyListActivity) {
		activity = supplyListActivity;
	}

	@Override
	public void onRightClick(View paramView) {
		Intent localIntent = new Intent(activity, SupplySortActivity.class);
		// It is started for a result, so any result comes back to the activity's onActivityResult
		// with request code 0.
		activity.startActivityForResult(localIntent, 0);
	}
}
