/*
 * Handles the system message list HTTP reply. Unless the activity is finishing, success passes the
 * body to onListLoaded and failure shows an error toast, and both then update the refresh time.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

class SysMessageListResponseHandler extends AsyncHttpResponseHandler {

	final SonhooSysMessageListActivity activity;

	SysMessageListResponseHandler(SonhooSysMessageListActivity sonhooSysMessageListActivity) {
		activity = sonhooSysMessageListActivity;
	}

	@Override
	public void onFailure(Throwable paramThrowable, String paramString) {
		super.onFailure(paramThrowable, paramString);
		// Hidden before the finishing check, so this step runs even while the activity closes.
		activity.hideLoading();
		if (!activity.isFinishing()) {
			activity.showToast("温馨提示！", "请求出错");
			activity.updateRefreshTime();
		}
	}

	@Override
	public void onSuccess(String paramString) {
		if (!activity.isFinishing()) {
			activity.hideLoading();
			activity.onListLoaded(paramString);
			activity.updateRefreshTime();
		}
	}
}
