/*
 * Handles a reply for MyCustomerMlistActivity: both outcomes hide the loading indicator. A failure
 * shows an error toast, and a success posts the body to deleteHandler rather than listHandler.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CustomerListRetryHandler extends AsyncHttpResponseHandler {
	final MyCustomerMlistActivity mlistActivity;

	CustomerListRetryHandler(final MyCustomerMlistActivity act) {
		this.mlistActivity = act;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		mlistActivity.hideLoading();
		mlistActivity.showToast("温馨提示！", "请求出错");
	}

	@Override
	public void onSuccess(String content) {
		mlistActivity.hideLoading();
		Message msg = Message.obtain();
		msg.obj = content;
		mlistActivity.deleteHandler.sendMessage(msg);
	}
}
