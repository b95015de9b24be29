/*
 * Forwards a successful HTTP reply for the message list to the activity's resultHandler as msg.obj
 * so it is parsed there, and shows an error toast on failure.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

// 请求Callback，结果交给Handler处理
class MessageListRequestHandler extends AsyncHttpResponseHandler {
    final SonhooMessageListActivity activity;

    MessageListRequestHandler(SonhooMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        // There is no isFinishing check in either callback, so the reply is forwarded and the
        // toast shown even while the activity closes.
        this.activity.hideLoading();
        Message msgObj = Message.obtain();
        msgObj.obj = response;
        this.activity.resultHandler.sendMessage(msgObj);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        this.activity.hideLoading();
        this.activity.showToast("温馨提示！", "请求出错");
    }
}
