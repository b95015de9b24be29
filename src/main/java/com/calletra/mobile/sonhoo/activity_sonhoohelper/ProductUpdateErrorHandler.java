/*
 * Hides the loading indicator and shows the message text in a toast. obj must be non-null, because
 * toString is called on it without a check.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

class ProductUpdateErrorHandler extends Handler {

	ProductUpdateErrorHandler(SonhooProductMUpdateActivity sonhooProductManagementUpdateActivity) {
		activity = sonhooProductManagementUpdateActivity;
	}

	final SonhooProductMUpdateActivity activity;

	@Override
	public void handleMessage(Message message) {
		activity.hideLoading();
		activity.showToast("温馨提示！", message.obj.toString());
	}
}
