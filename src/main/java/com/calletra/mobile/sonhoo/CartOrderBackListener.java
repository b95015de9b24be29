/*
 * Title bar right-button listener on the order screen that forwards each click to the activity's
 * handleTitleRightClick.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class CartOrderBackListener implements
		TitleView.OnRightClickListener {
	final Cart_OrderActivity activity;

	CartOrderBackListener(final Cart_OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick(final View v) {
		activity.handleTitleRightClick();
	}
}
