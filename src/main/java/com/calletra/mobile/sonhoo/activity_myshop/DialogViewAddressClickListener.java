/*
 * Popup entry that dismisses the popup and opens the address list for the detail screen's current
 * customer.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

class DialogViewAddressClickListener implements View.OnClickListener {
	final MyCustomerDetailActivity activity;

	DialogViewAddressClickListener(MyCustomerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		Intent intent = new Intent(activity, MyCustomerAddressListActivity.class);
		// The customer name travels under the product_id extra key, so the list screen must read
		// that key.
		intent.putExtra("product_id", activity.customer.getCustomerName());
		activity.startActivity(intent);
	}
}
