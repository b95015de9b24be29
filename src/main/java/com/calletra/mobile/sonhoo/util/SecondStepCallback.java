/*
 * Receives the product image update reply and closes the dialog first in both cases. It then
 * passes the body to productUpdateHandler, or the error text to errorHandler.
 */
package com.calletra.mobile.sonhoo.util;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;

class SecondStepCallback implements ResultCallback {
	final ImageUploader2 owner;

	SecondStepCallback(ImageUploader2 owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String content, ResponseData request) {
		owner.dismissDialog();
		Message msg = Message.obtain();

		msg.obj = content;
		owner.productUpdateHandler.sendMessage(msg);

	}

	@Override
	public void onFailure(String error, ResponseData request) {
		owner.dismissDialog();
		Message msg = Message.obtain();

		msg.obj = error;
		owner.errorHandler.sendMessage(msg);
	}

}
