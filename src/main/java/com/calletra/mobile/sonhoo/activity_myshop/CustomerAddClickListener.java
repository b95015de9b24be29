/*
 * Opens MyCustomserAddActivity from the customer detail screen, passing the detail activity's
 * customer under the extra key "product".
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

class CustomerAddClickListener implements View.OnClickListener {
	final MyCustomerDetailActivity detailActivity;

	CustomerAddClickListener(final MyCustomerDetailActivity act) {
		this.detailActivity = act;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(detailActivity, MyCustomserAddActivity.class);
		intent.putExtra("product", detailActivity.customer);
		detailActivity.startActivity(intent);
	}
}
