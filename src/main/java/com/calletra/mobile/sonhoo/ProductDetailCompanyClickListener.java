/*
 * Opens the seller's company page, passing the detail screen's sellerId under the extra key
 * CSERLLERID; the receiving screen must read it with that exact spelling.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.view.View;

class ProductDetailCompanyClickListener implements View.OnClickListener {
	final Product_detailActivity activity;

	ProductDetailCompanyClickListener(Product_detailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(this.activity, CompanyMessageActivity.class);
		i.putExtra("CSERLLERID", this.activity.sellerId);
		this.activity.startActivity(i);
	}
}
