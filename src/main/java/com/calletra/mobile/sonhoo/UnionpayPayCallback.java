/*
 * Result callback for the payment request that turns the outcome into messages. Success text goes
 * to jsonResultHandler and failure text to altResponseHandler, so this callback updates no views
 * itself.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

/**
 * 提交支付请求回调
 */
class UnionpayPayCallback implements
		ResultCallback {
	final UnionpayActivity activity;

	UnionpayPayCallback(final UnionpayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final String content,
			final ResponseData responseData) {
		// Message.obtain reuses a pooled message; obj carries the raw text for the receiving
		// handler.
		Message msg = Message.obtain();
		msg.obj = content;
		activity.jsonResultHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(final String errorMessage,
			final ResponseData responseData) {
		Message msg = Message.obtain();
		msg.obj = errorMessage;
		activity.altResponseHandler.sendMessage(msg);
	}
}
