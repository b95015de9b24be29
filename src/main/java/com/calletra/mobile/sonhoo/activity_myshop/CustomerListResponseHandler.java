/*
 * Handles the HTTP reply for the customer list while the activity is still open. A failure hides
 * the loading indicator and shows an error toast; a success hides the progress bar, shows the more
 * button and posts the body to listHandler for parsing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CustomerListResponseHandler extends AsyncHttpResponseHandler {
	final MyCustomerMlistActivity mlistActivity;

	CustomerListResponseHandler(final MyCustomerMlistActivity act) {
		this.mlistActivity = act;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		// Once the activity is finishing, its views are left alone.
		if (mlistActivity.isFinishing()) {
			return;
		}
		mlistActivity.hideLoading();
		mlistActivity.showToast("温馨提示！", "请求出错");
	}

	@Override
	public void onSuccess(String content) {
		if (mlistActivity.isFinishing()) {
			return;
		}
		mlistActivity.progressBar.setVisibility(View.GONE);
		mlistActivity.moreButton.setVisibility(View.VISIBLE);
		mlistActivity.hideLoading();
		Message msg = Message.obtain();
		msg.obj = content;
		mlistActivity.listHandler.sendMessage(msg);
	}

}
