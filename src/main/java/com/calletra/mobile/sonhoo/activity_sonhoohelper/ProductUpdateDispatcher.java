/*
 * Routes the update screen's request outcome. Both paths first hide the loading indicator, then
 * post the reply string as a Message: success goes to loadHandler and failure to updateHandler.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class ProductUpdateDispatcher implements ResultCallback {

	final SonhooProductMUpdateActivity activity;

	ProductUpdateDispatcher(SonhooProductMUpdateActivity sonhooProductManagementUpdateActivity) {
		activity = sonhooProductManagementUpdateActivity;
	}

	@Override
	public void onSuccess(String paramString, ResponseData paramResponseData) {
		activity.hideLoading();
		// The reply string is passed unparsed as Message.obj.
		Message message = Message.obtain();
		message.obj = paramString;
		activity.loadHandler.sendMessage(message);
	}

	@Override
	public void onFailure(String paramString, ResponseData paramResponseData) {
		activity.hideLoading();
		Message message = Message.obtain();
		message.obj = paramString;
		activity.updateHandler.sendMessage(message);
	}
}
