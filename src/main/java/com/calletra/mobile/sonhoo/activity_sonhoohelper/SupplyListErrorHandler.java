/*
 * Shows the message text in a toast, then hides the loading indicator; obj must be non-null.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

class SupplyListErrorHandler extends Handler {

	final SupplyListActivity activity;

	SupplyListErrorHandler(SupplyListActivity supplyListActivity) {
		activity = supplyListActivity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.showToast("温馨提示！", message.obj.toString());
		activity.hideLoading();
	}
}
