/*
 * Each raw reply string travels as Message.obj, so the parsing and UI work is left to the
 * activity's handlers rather than done in this callback.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

/**
 * Routes replies: success goes to addResultHandler, failure goes to errorHandler.
 */
class ProductAddDispatcher implements ResultCallback {

	final SonhooProductMUpdateActivity activity;

	ProductAddDispatcher(SonhooProductMUpdateActivity sonhooProductManagementUpdateActivity) {
		activity = sonhooProductManagementUpdateActivity;

	}

	@Override
	public void onSuccess(String paramString, ResponseData paramResponseData) {
		// Message.obtain takes a message from the platform's pool instead of allocating a new one
		// each time.
		Message message = Message.obtain();
		message.obj = paramString;
		activity.addResultHandler.sendMessage(message);
	}

	@Override
	public void onFailure(String paramString, ResponseData paramResponseData) {
		Message message = Message.obtain();
		message.obj = paramString;
		activity.errorHandler.sendMessage(message);
	}
}
