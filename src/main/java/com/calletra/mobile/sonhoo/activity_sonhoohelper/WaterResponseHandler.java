/*
 * Handles the record list HTTP reply. On success, unless the activity is finishing, it hides the
 * loading indicator and passes the body to onRecordsLoaded. A failure always hides the indicator
 * but shows the error toast only while the activity is not finishing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

class WaterResponseHandler extends AsyncHttpResponseHandler {

	final SonhooWaterActivity activity;

	WaterResponseHandler(SonhooWaterActivity sonhooWaterActivity) {
		activity = sonhooWaterActivity;
	}

	@Override
	public void onFailure(Throwable paramThrowable, String paramString) {
		super.onFailure(paramThrowable, paramString);
		activity.hideLoading();
		if (!activity.isFinishing()) {
			activity.showToast("温馨提示！", "请求出错");
		}
	}

	@Override
	public void onSuccess(String paramString) {
		if (!activity.isFinishing()) {
			activity.hideLoading();
			activity.onRecordsLoaded(paramString);
		}
	}
}
