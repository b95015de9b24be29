/*
 * Routes the reply-submit result on SonhooMessageReplayActivity after hiding the loading
 * indicator: the response string goes to loadHandler and the error text to replyHandler.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

// 请求回复数据
class ReplyCallback implements ResultCallback {
    final SonhooMessageReplayActivity activity;

    ReplyCallback(SonhooMessageReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, ResponseData responseData) {
        this.activity.hideLoading();
        Message msg = Message.obtain();
        msg.obj = response;
        // The raw response string rides in msg.obj, so the receiving handler must parse it itself.
        this.activity.loadHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String errMsg, ResponseData responseData) {
        this.activity.hideLoading();
        Message msg = Message.obtain();
        msg.obj = errMsg;
        this.activity.replyHandler.sendMessage(msg);
    }
}
