/*
 * Relays the outcome of a CompanyMessageActivity request to that activity's Handlers: onSuccess
 * posts the raw response string to responseHandler and onFailure posts the info text to
 * errorHandler, each after hiding the loading indicator.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class CompanyMessageCallback implements ResultCallback {
	final CompanyMessageActivity activity;
	CompanyMessageCallback (CompanyMessageActivity companymessageactivity) {
		super();
		activity = companymessageactivity;
	}

	@Override
	public void onSuccess(String responseString, ResponseData responseData) {
		activity.hideLoading();
		// The string travels in obj, where the receiving handler reads it with toString.
		Message msg = Message.obtain();
		msg.obj = responseString;
		activity.responseHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(String infoString, ResponseData responseData) {
		activity.hideLoading();
		Message errorMsg = Message.obtain();
		errorMsg.obj = infoString;
		activity.errorHandler.sendMessage(errorMsg);
	}
}
