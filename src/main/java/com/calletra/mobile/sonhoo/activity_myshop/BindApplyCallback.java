/*
 * Passes a bind-application result to BindApplyActivity: each outcome hides the loading indicator,
 * then posts the text in a Message, to applyResultHandler on success or to resultHandler on
 * failure.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class BindApplyCallback implements ResultCallback {
	final BindApplyActivity activity;

	BindApplyCallback(final BindApplyActivity act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(String content, ResponseData responseData) {
		activity.hideLoading();
		// Message.obtain reuses a pooled Message.
		Message msg = Message.obtain();
		msg.obj = content;
		activity.applyResultHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(String error, ResponseData responseData) {
		activity.hideLoading();
		Message msg = Message.obtain();
		msg.obj = error;
		activity.resultHandler.sendMessage(msg);
	}
}
