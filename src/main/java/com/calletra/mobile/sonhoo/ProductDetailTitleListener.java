/*
 * Each tap of the product detail title bar's right button calls addToCollect on the activity.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class ProductDetailTitleListener implements TitleView.OnRightClickListener {
	final Product_detailActivity activity;

	ProductDetailTitleListener(Product_detailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick(View view) {
		this.activity.addToCollect();
	}

}
