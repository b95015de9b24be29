/*
 * Handles the HTTP reply for SonhooMessageDetailActivity. On success it hides loading and posts
 * the body in a pooled Message to activity.replyHandler for parsing on that handler's thread. On
 * failure it shows the error toast, without an isFinishing check.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MessageDetailResponseHandler extends AsyncHttpResponseHandler {
  final SonhooMessageDetailActivity activity;

  MessageDetailResponseHandler(SonhooMessageDetailActivity activity) {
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
    Message msg = Message.obtain();
    msg.obj = content;
    activity.replyHandler.sendMessage(msg);
  }
}
