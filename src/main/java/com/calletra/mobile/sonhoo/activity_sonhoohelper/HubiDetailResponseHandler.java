/*
 * Handles the reply to an HTTP request made for SonhooHubiActivity. On failure it hides loading
 * and shows the fixed error toast. On success it hides loading and passes the body to
 * parseAddResponse. While the activity is finishing, both paths do nothing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

class HubiDetailResponseHandler extends AsyncHttpResponseHandler {
  final SonhooHubiActivity activity;

  HubiDetailResponseHandler(SonhooHubiActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(Throwable error, String content) {
    super.onFailure(error, content);
    if (!activity.isFinishing()) {
      activity.hideLoading();
      activity.showToast("温馨提示！", "请求出错");
    }
  }

  @Override
  public void onSuccess(String content) {
    if (!activity.isFinishing()) {
      activity.hideLoading();
      activity.parseAddResponse(content);
    }

  }
}
