/*
 * HTTP callback for an address-list page request. It hands the raw response text to the activity's
 * requestHandler and restores the footer, showing the more button in place of the progress bar.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AddressListSuccessHandler extends AsyncHttpResponseHandler {
	final MyCustomerAddressListActivity activity;

	AddressListSuccessHandler(MyCustomerAddressListActivity activity) {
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
		// Nothing is touched once the activity is finishing, since its views are being torn down;
		// failures are likewise silent then.
		if (activity.isFinishing()) {
			return;
		}
		activity.progressBar.setVisibility(View.GONE);
		activity.moreButton.setVisibility(View.VISIBLE);
		activity.hideLoading();
		Message msg = Message.obtain();
		msg.obj = data;
		activity.requestHandler.sendMessage(msg);
	}
}
