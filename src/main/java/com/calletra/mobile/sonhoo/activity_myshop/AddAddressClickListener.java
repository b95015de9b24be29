/*
 * Opens the add-address screen for the customer whose address list is showing, passing that
 * customer's id along.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

class AddAddressClickListener implements View.OnClickListener {
	final MyCustomerAddressListActivity activity;

	AddAddressClickListener(MyCustomerAddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MyCustomerAddressAddActivity.class);
		intent.putExtra("Ccustomer", activity.customerId);
		// Request code 0 lets the list screen tell this result apart when the add screen returns.
		activity.startActivityForResult(intent, 0);
	}
}
