/*
 * Result callback for submitting the order. Success posts the response text to successHandler.
 * Failure sends failHandler an empty message with what set to 1, passing on neither the error text
 * nor the response data.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

/**
 * 请求服务器支付回调
 */
class CartOrderSubmitCallback implements
		ResultCallback {
	final Cart_OrderActivity activity;

	CartOrderSubmitCallback(final Cart_OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final String content,
			final ResponseData responseData) {
		Message msg = Message.obtain();
		msg.obj = content;
		activity.successHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(final String errorMessage,
			final ResponseData responseData) {
		activity.failHandler
				.sendEmptyMessage(1);
	}
}
