/*
 * HTTP callback for a page of the customer's works. On success it swaps the footer progress bar
 * for the more button and hands the raw response to workHandler. On failure it shows an error
 * toast.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

class DetailSuccessHandler extends AsyncHttpResponseHandler {
	final MyCustomerDetailActivity activity;

	DetailSuccessHandler(MyCustomerDetailActivity activity) {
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
		// Skipped while finishing, as the views are going away.
		if (activity.isFinishing()) {
			return;
		}
		activity.progressBar.setVisibility(View.GONE);
		activity.moreButton.setVisibility(View.VISIBLE);
		activity.hideLoading();
		Message msg = Message.obtain();
		msg.obj = data;
		activity.workHandler.sendMessage(msg);
	}
}
