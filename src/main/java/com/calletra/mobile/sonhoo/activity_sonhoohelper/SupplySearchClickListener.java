/*
 * Opens SearchActivity from the supply list on click, using a plain intent with no extras and no
 * result request.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.SearchActivity;

class SupplySearchClickListener implements android.view.View.OnClickListener {

	final SupplyListActivity activity;

	SupplySearchClickListener(SupplyListActivity supplyListActivity) {
		activity = supplyListActivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent(activity, SearchActivity.class);

		activity.startActivity(localIntent);
	}
}
