/*
 * HTTP callback for the address request on the customer detail screen. On success it forwards the
 * raw response to addressHandler. On failure it shows an error toast, unless the activity is
 * finishing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ReloadRequestHandler extends AsyncHttpResponseHandler {
	final MyCustomerDetailActivity activity;

	ReloadRequestHandler(MyCustomerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable t, String data) {
		super.onFailure(t, data);
		if (!activity.isFinishing()) {
			activity.hideLoading();
			activity.showToast("温馨提示！", "请求出错");
		}
	}

	@Override
	public void onSuccess(String data) {
		if (activity.isFinishing()) {
			return;
		}
		activity.hideLoading();
		Message msg = Message.obtain();
		msg.obj = data;
		activity.addressHandler.sendMessage(msg);
	}
}
