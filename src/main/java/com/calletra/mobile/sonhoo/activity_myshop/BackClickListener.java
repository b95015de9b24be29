/*
 * Left title-bar button on the add-address screen: finishes this activity and then calls
 * ActivityStack.finishTop.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ActivityStack;

class BackClickListener implements TitleView.OnLeftClickListener {
	final MyCustomerAddressAddActivity activity;

	BackClickListener(MyCustomerAddressAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick(View v) {
		activity.finish();
		ActivityStack.finishTop();
	}
}
