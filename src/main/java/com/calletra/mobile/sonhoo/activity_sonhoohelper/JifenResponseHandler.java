/*
 * Handles the jifen log reply for SonhooJifenActivity. On success the body goes to parseJifenLogs,
 * and on failure the fixed error toast is shown. Both paths update the refresh time, but only
 * while the activity is not finishing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

class JifenResponseHandler extends AsyncHttpResponseHandler {
  final SonhooJifenActivity activity;

  JifenResponseHandler(SonhooJifenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(Throwable error, String content) {
    super.onFailure(error, content);
    // Here hideLoading runs before the isFinishing check, so the indicator is cleared even while
    // the activity closes.
    activity.hideLoading();
    if (!activity.isFinishing()) {
      activity.showToast("温馨提示！", "请求出错");
      activity.updateRefreshTime();
    }
  }

  @Override
  public void onSuccess(String content) {
    if (!activity.isFinishing()) {
      activity.hideLoading();
      activity.parseJifenLogs(content);
      activity.updateRefreshTime();
    }
  }
}
