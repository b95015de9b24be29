/*
 * Handles the reply to MyYgListActivity's delete request: either way it hides the loading view, a
 * failure shows a toast, and a success hands the body in a Message to the activity's
 * deleteHandler.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyYgListDeleteResponseHandler extends AsyncHttpResponseHandler {
    final MyYgListActivity activity;

    MyYgListDeleteResponseHandler(MyYgListActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Both paths touch the activity without an isFinishing check.
     */
    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        this.activity.hideLoading();
        this.activity.showToast("温馨提示！", "请求出错");
    }

    @Override
    public void onSuccess(String content) {
        // The body is passed to deleteHandler for parsing.
        this.activity.hideLoading();
        // Message.obtain takes a message from the system pool instead of allocating a new one.
        Message message = Message.obtain();
        message.obj = content;
        this.activity.deleteHandler.sendMessage(message);
    }
}
