/*
 * Hides the loading indicator and toasts the text of the message object, so senders must set a
 * non-null obj.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class ShowErrorHandler extends Handler {
	final MyCustomerAddressAddActivity activity;

	ShowErrorHandler(MyCustomerAddressAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideLoading();
		activity.showToast("温馨提示！", msg.obj.toString());
	}
}
