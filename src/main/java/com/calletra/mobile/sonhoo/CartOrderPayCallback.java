/*
 * Result callback that turns the server reply into messages. Success text goes to orderDataHandler
 * and failure text goes to orderErrorHandler, so the follow-up work runs in those handlers rather
 * than in this callback.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

/**
 * 请求服务器回调
 */
class CartOrderPayCallback implements
		ResultCallback {
	final Cart_OrderActivity activity;

	CartOrderPayCallback(final Cart_OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final String content,
			final ResponseData responseData) {
		// Message.obtain takes a message from the platform pool instead of allocating a new one.
		final Message msg = Message.obtain();
		msg.obj = content;
		activity.orderDataHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(final String errorMessage,
			final ResponseData responseData) {
		final Message msg = Message.obtain();
		msg.obj = errorMessage;
		activity.orderErrorHandler.sendMessage(msg);
	}
}
