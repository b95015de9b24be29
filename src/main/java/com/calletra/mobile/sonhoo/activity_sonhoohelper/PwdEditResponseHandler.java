/*
 * Handles the password-change HTTP reply. Only while the activity is not finishing does it hide
 * the loading indicator, then show a generic error toast on failure or pass the body to
 * handleResponse on success.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

class PwdEditResponseHandler extends AsyncHttpResponseHandler {

	final SonhooPwdEdit activity;

	PwdEditResponseHandler(SonhooPwdEdit sonhooPwdEdit) {
		activity = sonhooPwdEdit;
	}

	@Override
	public void onFailure(Throwable paramThrowable, String paramString) {
		super.onFailure(paramThrowable, paramString);
		if (!activity.isFinishing()) {
			activity.hideLoading();
			activity.showToast("温馨提示！", "请求出错");
		}
	}

	@Override
	public void onSuccess(String paramString) {
		if (!activity.isFinishing()) {
			activity.hideLoading();
			activity.handleResponse(paramString);
		}
	}
}
