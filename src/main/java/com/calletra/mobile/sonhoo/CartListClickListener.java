/*
 * Holds the cart list activity given at construction so it can serve as a view click listener for
 * that screen.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class CartListClickListener implements View.OnClickListener {
	final CartListActivity activity;

	CartListClickListener(final CartListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
	}
}
