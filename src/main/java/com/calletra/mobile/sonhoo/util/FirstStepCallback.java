/*
 * Receives the result of the upload-init request and passes it to the uploader's handlers as
 * messages, so the reply is handled on their thread.
 */
package com.calletra.mobile.sonhoo.util;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;

class FirstStepCallback implements ResultCallback {
	final ImageUploader2 owner;

	FirstStepCallback(ImageUploader2 owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String content, ResponseData request) {
		Message msg = Message.obtain();

		msg.obj = content;
		owner.uploadResultHandler.sendMessage(msg);

	}

	@Override
	public void onFailure(String error, ResponseData request) {
		Message msg = Message.obtain();

		msg.obj = error;
		// DismissHandler ignores obj, so a failed init only closes the dialog and shows no error
		// text.
		owner.dismissHandler.sendMessage(msg);
	}
}
