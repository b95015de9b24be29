/*
 * Opens the product update screen from the product list when the bound view is clicked.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.view.View;

class ProductAddClickListener implements android.view.View.OnClickListener {

	final SonhooProductMActivity productActivity;

	ProductAddClickListener(SonhooProductMActivity sonhooProductManagementActivity) {
		productActivity = sonhooProductManagementActivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent intent = new Intent(productActivity, SonhooProductMUpdateActivity.class);
		// Set on the shared app object before startActivity, so the value is already in place when
		// the new screen starts.
		productActivity.app.pickType = 2;
		productActivity.startActivity(intent);
	}
}
