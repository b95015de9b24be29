/*
 * Network callback for a request started from the add screen. A failure hides the loading
 * indicator and shows a generic error toast. A success hides the indicator and passes the raw
 * reply to the activity's deleteHandler.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AddCustomerHttpHandler extends AsyncHttpResponseHandler {
    final MyCustomserAddActivity activity;

    AddCustomerHttpHandler(MyCustomserAddActivity activity) {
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
        // Message.obtain takes a pooled message, and the reply text rides in obj, so deleteHandler
        // reads it on its own thread.
        Message message = Message.obtain();
        message.obj = content;
        activity.deleteHandler.sendMessage(message);
    }
}
