/*
 * Result callback used by the add screen. Both outcomes first hide the loading indicator. Success
 * then posts the reply text to addHandler, and failure posts the error text to locationHandler.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class CustomerRequestCallback implements ResultCallback {
    final MyCustomserAddActivity activity;

    CustomerRequestCallback(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content, ResponseData response) {
        activity.hideLoading();
        Message message = Message.obtain();
        message.obj = content;
        activity.addHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String error, ResponseData response) {
        activity.hideLoading();
        Message message = Message.obtain();
        // What locationHandler receives in obj is this error string, not a JSON reply body.
        message.obj = error;
        activity.locationHandler.sendMessage(message);
    }
}
