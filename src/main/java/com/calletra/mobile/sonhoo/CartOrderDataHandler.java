/*
 * Handler that takes the response text carried in a message and passes its string form to
 * handleOrderResponse; msg.obj must be non-null.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class CartOrderDataHandler extends Handler {
	final Cart_OrderActivity activity;

	CartOrderDataHandler(final Cart_OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		/** 解析返回的订单json */
		activity.handleOrderResponse(msg.obj.toString());
	}
}
