/*
 * HTTP callback for an address-list request. On failure it hides the loading indicator and shows
 * an error toast. On success it forwards the raw response body to the activity's refreshHandler
 * for parsing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AddressListRequestHandler extends AsyncHttpResponseHandler {
	final MyCustomerAddressListActivity activity;

	AddressListRequestHandler(MyCustomerAddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable t, String data) {
		super.onFailure(t, data);
		activity.hideLoading();
		activity.showToast("温馨提示！", "请求出错");
	}

	@Override
	public void onSuccess(String data) {
		activity.hideLoading();
		Message msg = Message.obtain();
		msg.obj = data;
		activity.refreshHandler.sendMessage(msg);
	}
}
