/*
 * Hides the loading indicator and shows the text carried in msg.obj as a toast; msg.obj must be
 * non-null or toString throws.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class CompanyErrorHandler extends Handler {
	final CompanyMessageActivity activity;
	CompanyErrorHandler (CompanyMessageActivity companymessageactivity) {
		super();
		activity = companymessageactivity;
	}
	@Override
	public void handleMessage(Message msg) {
		activity.hideLoading();
		activity.showToast("温馨提示！", msg.obj.toString());
		return;
	}
}
