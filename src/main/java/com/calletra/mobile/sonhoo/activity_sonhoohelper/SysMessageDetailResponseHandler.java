/*
 * Handles the HTTP reply for one system message's details. Success passes the body to
 * onDetailLoaded, and failure shows a generic error toast.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

class SysMessageDetailResponseHandler extends AsyncHttpResponseHandler {

	final SonhooSysMessageDetailActivity activity;

	SysMessageDetailResponseHandler(SonhooSysMessageDetailActivity sonhooSysMessageDetailActivity) {
		activity = sonhooSysMessageDetailActivity;
	}

	@Override
	public void onFailure(Throwable paramThrowable, String paramString) {
		super.onFailure(paramThrowable, paramString);
		// On failure the indicator is hidden even while the activity is finishing; only the toast
		// is skipped then.
		activity.hideLoading();
		if (!activity.isFinishing())
			activity.showToast("温馨提示！", "请求出错");
	}

	@Override
	public void onSuccess(String paramString) {
		if (!activity.isFinishing()) {
			activity.hideLoading();
			activity.onDetailLoaded(paramString);
		}
	}
}
