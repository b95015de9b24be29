/*
 * Opens the address list for the detail screen's customer, passing the customer name under the
 * product_id extra key.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

class ViewAddressClickListener implements View.OnClickListener {
	final MyCustomerDetailActivity activity;

	ViewAddressClickListener(MyCustomerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MyCustomerAddressListActivity.class);
		intent.putExtra("product_id", activity.customer.getCustomerName());
		activity.startActivity(intent);
	}
}
