/*
 * Closes the company detail screen by finishing the activity it was built with when the title
 * bar's left button is tapped.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class CompanyDetailBackListener implements TitleView.OnLeftClickListener {


	final CompanyDetailTabActivity activity;

	CompanyDetailBackListener(CompanyDetailTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick(View view) {
		activity.finish();
	}
}
