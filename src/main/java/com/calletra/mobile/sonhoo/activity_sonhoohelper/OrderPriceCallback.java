/*
 * Bridges the ResultCallback of the price request to SonhooOrderPriceActivity. Success hides
 * loading and posts the JSON text to successHandler. Failure posts the response text to
 * failureHandler without hiding loading here.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class OrderPriceCallback implements ResultCallback {
    final SonhooOrderPriceActivity activity;

    OrderPriceCallback(SonhooOrderPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String jsonStr, ResponseData responseData) {
        activity.hideLoading();
        Message message = Message.obtain();
        message.obj = jsonStr;
        activity.successHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String response, ResponseData responseData) {
        Message message = Message.obtain();
        message.obj = response;
        activity.failureHandler.sendMessage(message);
    }
}
