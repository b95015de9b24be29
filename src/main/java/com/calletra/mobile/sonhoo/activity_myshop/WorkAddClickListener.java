/*
 * Closes the customer detail popup and opens MyWorkAddActivity with the customer under "product",
 * waiting for a result with request code 0.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

class WorkAddClickListener implements View.OnClickListener {
	final MyCustomerDetailActivity detailActivity;

	WorkAddClickListener(final MyCustomerDetailActivity act) {
		this.detailActivity = act;
	}

	@Override
	public void onClick(View v) {
		detailActivity.popupWindow.dismiss();
		Intent intent = new Intent(detailActivity, MyWorkAddActivity.class);
		intent.putExtra("product", detailActivity.customer);
		detailActivity.startActivityForResult(intent, 0);
	}
}
