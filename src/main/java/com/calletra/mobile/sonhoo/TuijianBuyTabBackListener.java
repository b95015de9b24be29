/*
 * Title bar left-button listener for the buy tab screen; a click finishes the activity.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class TuijianBuyTabBackListener implements TitleView.OnLeftClickListener {
	final TuijianBuyTabActivity activity;

	TuijianBuyTabBackListener(final TuijianBuyTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick(final View v) {
		// 返回
		activity.finish();

	}
}
