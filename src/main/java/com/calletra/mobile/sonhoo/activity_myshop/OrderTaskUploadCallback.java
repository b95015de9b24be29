package com.calletra.mobile.sonhoo.activity_myshop;

import com.calletra.mobile.sonhoo.callback.MessageCallback;

/**
 * Forwards each message string unchanged to the activity through onUploadResponse.
 */
class OrderTaskUploadCallback implements MessageCallback {

    final MyShopOrderTaskActivity activity;

    OrderTaskUploadCallback(MyShopOrderTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String msg) {
        activity.onUploadResponse(msg);
    }
}
