/*
 * Receives the login HTTP reply for LoginActivity; both callbacks return early once the activity
 * is finishing, failure hides loading and shows a generic error toast, and success passes the raw
 * body to parseLoginResponse.
 */
package com.calletra.mobile.sonhoo;

import com.loopj.android.http.AsyncHttpResponseHandler;

class LoginResponseHandler extends AsyncHttpResponseHandler {
	final LoginActivity activity;
	LoginResponseHandler (LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}
	
	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
		if (activity.isFinishing()) {
			return;
		}
		activity.hideLoading();
		activity.showToast("温馨提示！", "请求出错");
	}

	@Override
	public void onSuccess(String responseString) {
		if (activity.isFinishing()) {
			return;
		}
		activity.parseLoginResponse(responseString);
	}
}
