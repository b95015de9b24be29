/*
 * Closes the payment result screen by finishing its activity when the title bar's left button is
 * tapped.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class PayResultBackListener implements TitleView.OnLeftClickListener {
	final Cart_Order_PayResultActivity activity;

	PayResultBackListener(Cart_Order_PayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick(View view) {
		activity.finish();
	}
}
