package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements View.OnTouchListener {
	final MyCustomerDetailActivity detailActivity;

	NoopTouchListener(final MyCustomerDetailActivity act) {
		this.detailActivity = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
