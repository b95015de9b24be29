/*
 * Receives the HTTP reply to a product delete. Both outcomes hide the loading indicator. A failure
 * shows a generic error toast, and a successful body is posted as a Message to the activity's
 * deleteHandler for parsing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ProductDeleteResponseHandler extends AsyncHttpResponseHandler {

	final SonhooProductMActivity productActivity;

	ProductDeleteResponseHandler(SonhooProductMActivity sonhooProductManagementActivity) {
		productActivity = sonhooProductManagementActivity;
	}

	@Override
	public void onFailure(Throwable paramThrowable, String paramString) {
		super.onFailure(paramThrowable, paramString);
		productActivity.hideLoading();
		productActivity.showToast("温馨提示！", "请求出错");
	}

	@Override
	public void onSuccess(String paramString) {
		productActivity.hideLoading();
		// The body is not parsed here; it is passed unchanged as Message.obj.
		Message message = Message.obtain();
		message.obj = paramString;
		productActivity.deleteHandler.sendMessage(message);
	}
}
