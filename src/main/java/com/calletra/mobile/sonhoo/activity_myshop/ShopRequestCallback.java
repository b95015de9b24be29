/*
 * Result callback for the add screen. Either outcome hides the loading indicator first. Success
 * then posts the reply text to detailHandler, and failure posts the error text to updateHandler.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class ShopRequestCallback implements ResultCallback {
    final MyCustomserAddActivity activity;

    ShopRequestCallback(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content, ResponseData response) {
        activity.hideLoading();
        Message message = Message.obtain();
        message.obj = content;
        activity.detailHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String error, ResponseData response) {
        activity.hideLoading();
        Message message = Message.obtain();
        // On this path, obj carries a plain error string rather than a JSON reply.
        message.obj = error;
        activity.updateHandler.sendMessage(message);
    }
}
