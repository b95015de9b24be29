/*
 * Handles the reply to the company detail request for the tab activity, and hides its loading
 * indicator whatever the outcome.
 */
package com.calletra.mobile.sonhoo;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CompanyDetailResponseHandler extends AsyncHttpResponseHandler {
	final CompanyDetailTabActivity activity;

	CompanyDetailResponseHandler(CompanyDetailTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		activity.hideLoading();
		activity.showToast("温馨提示！", "请求出错");
	}

	@Override
	public void onSuccess(String content) {
		activity.hideLoading();
		// The same raw response text goes to the card fragment first and then to the activity.
		activity.cardFragment.onCompanyInfoLoaded(content);
		activity.onCompanyLoaded(content);
	}
}
