/*
 * Network callback on the add screen. A failure hides the loading indicator and toasts a generic
 * request error. A success forwards the raw reply text in a message to refreshHandler.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CustomerSaveHttpHandler extends AsyncHttpResponseHandler {
    final MyCustomserAddActivity activity;

    CustomerSaveHttpHandler(MyCustomserAddActivity activity) {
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
        Message message = Message.obtain();
        message.obj = content;
        activity.refreshHandler.sendMessage(message);
    }
}
