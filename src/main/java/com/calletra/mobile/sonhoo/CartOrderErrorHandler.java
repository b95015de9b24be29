/*
 * Handler for error messages that hides loading and toasts the text of the message object; msg.obj
 * must be non-null.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class CartOrderErrorHandler extends Handler {
	final Cart_OrderActivity activity;

	CartOrderErrorHandler(final Cart_OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		activity.hideLoading();
		activity.showToast("温馨提示！", msg.obj.toString());
	}
}
