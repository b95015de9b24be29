/*
 * Opens the photo pager for the displayed product, passing the product object itself as the
 * product extra.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.view.View;

class ProductDetailPhotosClickListener implements View.OnClickListener {
	final Product_detailActivity activity;

	ProductDetailPhotosClickListener(Product_detailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, PhotoViewPagerActivity.class);
		intent.putExtra("product", this.activity.product);
		this.activity.startActivity(intent);
	}
}
