/*
 * Bridges the request callback to the comment screen's handlers by wrapping the reply or error
 * text in a Message: success goes to successHandler, failure to errorHandler.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class ProductCommentCallback implements ResultCallback {
	final ProductCommentActivity activity;

	ProductCommentCallback(ProductCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String object, ResponseData rspData) {
		// Message.obtain reuses a pooled message; only the string travels on, and the ResponseData
		// argument is dropped.
		Message mesg = Message.obtain();
		mesg.obj = object;

		this.activity.successHandler.sendMessage(mesg);
	}

	@Override
	public void onFailure(String errorMsg, ResponseData rspData) {
		Message mesg = Message.obtain();
		mesg.obj = errorMsg;

		this.activity.errorHandler.sendMessage(mesg);
	}
}
