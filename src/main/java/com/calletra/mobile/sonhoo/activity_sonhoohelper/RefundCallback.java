/*
 * Relays a ResultCallback result to SonhooOrderRefundActivity: the response string is posted to
 * responseHandler on success or to errorHandler on failure, and loading is not touched here.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class RefundCallback implements ResultCallback {
    final SonhooOrderRefundActivity activity;

    RefundCallback(SonhooOrderRefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, ResponseData responseData) {
        // Message.obtain reuses a pooled Message rather than allocating one.
        Message message = Message.obtain();
        message.obj = response;
        activity.responseHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String response, ResponseData responseData) {
        Message message = Message.obtain();
        message.obj = response;
        activity.errorHandler.sendMessage(message);
    }
}
