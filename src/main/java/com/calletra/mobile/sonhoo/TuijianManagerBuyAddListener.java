/*
 * Title bar right-click on the buy management screen that opens TuijianBuyTabActivity with a plain
 * intent and no extras; the management activity is not finished.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class TuijianManagerBuyAddListener implements TitleView.OnRightClickListener {
	final TuijianManagerBuyActivity activity;

	TuijianManagerBuyAddListener(final TuijianManagerBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick(final View v) {
		/** 触发事件 切换到求购新增页面 */
		final Intent intent = new Intent(activity, TuijianBuyTabActivity.class);
		activity.startActivity(intent);
	}
}
