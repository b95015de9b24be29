/*
 * Touch listener that consumes nothing: onTouch returns false for every event, so the view it is
 * set on handles each touch as usual.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.MotionEvent;
import android.view.View;

class CustomerDetailPopupTouchListener implements View.OnTouchListener {
	final MyCustomerDetailActivity detailActivity;

	CustomerDetailPopupTouchListener(final MyCustomerDetailActivity act) {
		this.detailActivity = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
