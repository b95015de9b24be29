/*
 * Relays a ResultCallback result to SonhooProductMActivity: the response string goes in a Message
 * to successHandler on success or to errorHandler on failure, so all parsing and UI work happens
 * in those handlers.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class ProductMCallback implements ResultCallback {
    final SonhooProductMActivity activity;

    ProductMCallback(SonhooProductMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, ResponseData responseData) {
        // Message.obtain reuses a pooled Message rather than allocating one.
        Message message = Message.obtain();
        message.obj = response;
        activity.successHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String response, ResponseData responseData) {
        Message message = Message.obtain();
        message.obj = response;
        activity.errorHandler.sendMessage(message);
    }
}
