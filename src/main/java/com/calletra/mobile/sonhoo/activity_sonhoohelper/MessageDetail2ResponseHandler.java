/*
 * Handles the HTTP reply for SonhooMessageDetail2Activity. On success it hides loading and wraps
 * the body in a pooled Message sent to activity.loadHandler, so parsing runs on that handler's
 * thread. On failure it shows the error toast. Neither path checks isFinishing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MessageDetail2ResponseHandler extends AsyncHttpResponseHandler {
  final SonhooMessageDetail2Activity activity;

  MessageDetail2ResponseHandler(SonhooMessageDetail2Activity activity) {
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
    activity.loadHandler.sendMessage(msg);
  }
}
