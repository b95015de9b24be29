/*
 * Relays a seller refund request result to SonhooOrderSellerRefundActivity. Success hides loading
 * and posts the response to successHandler. Failure sends errorHandler an empty message.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class SellerRefundCallback implements ResultCallback {
    final SonhooOrderSellerRefundActivity activity;

    SellerRefundCallback(SonhooOrderSellerRefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, ResponseData responseData) {
        activity.hideLoading();
        Message message = Message.obtain();
        message.obj = response;
        activity.successHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String response, ResponseData responseData) {
        // An empty message carries no obj, so the response text is not passed on with it.
        activity.errorHandler.sendEmptyMessage(0);
    }
}
