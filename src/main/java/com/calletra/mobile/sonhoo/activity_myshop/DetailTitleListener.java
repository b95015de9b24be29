/*
 * Forwards taps on the detail screen's right title-bar button to showPopup, passing the tapped
 * view.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class DetailTitleListener implements TitleView.OnRightClickListener {
	final MyCustomerDetailActivity activity;

	DetailTitleListener(MyCustomerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick(View v) {
		activity.showPopup(v);
	}
}
