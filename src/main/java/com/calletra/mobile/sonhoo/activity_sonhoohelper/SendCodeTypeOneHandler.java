/*
 * Handles the send-code HTTP reply. Unless the activity is finishing, it hides the loading
 * indicator, then shows a generic error toast on failure or calls handleResponse with the body and
 * type 1 on success.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

class SendCodeTypeOneHandler extends AsyncHttpResponseHandler {

	final SonhooPwdSendCode activity;

	SendCodeTypeOneHandler(SonhooPwdSendCode sonhooPwdSendCode) {
		activity = sonhooPwdSendCode;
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
			activity.handleResponse(paramString, 1);
		}
	}
}
