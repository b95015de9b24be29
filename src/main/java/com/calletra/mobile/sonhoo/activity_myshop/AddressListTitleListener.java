/*
 * Forwards taps on the address list's right title-bar button to the activity's toggleEditMode.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class AddressListTitleListener implements TitleView.OnRightClickListener {
	final MyCustomerAddressListActivity activity;

	AddressListTitleListener(MyCustomerAddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick(View v) {
		activity.toggleEditMode();
	}
}
