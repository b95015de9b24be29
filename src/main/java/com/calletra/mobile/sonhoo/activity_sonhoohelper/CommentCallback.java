/*
 * Passes the result of a comment submission to SonhooOrderCommentActivity by wrapping the response
 * or error text in a Message and posting it to one of the activity's two handlers.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

// 请求提交评论
class CommentCallback implements ResultCallback {
    final SonhooOrderCommentActivity activity;

    CommentCallback(SonhooOrderCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, ResponseData responseData) {
        // Message.obtain takes a pooled Message and only obj is set, so the receiving handler sees
        // what as 0 and must read the text from obj.
        Message msg = Message.obtain();
        msg.obj = response;
        this.activity.postHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String errMsg, ResponseData responseData) {
        Message msg = Message.obtain();
        msg.obj = errMsg;
        this.activity.loadHandler.sendMessage(msg);
    }
}
