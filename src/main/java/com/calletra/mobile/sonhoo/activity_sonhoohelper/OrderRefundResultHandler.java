/*
 * Hands the text in message.obj to SonhooOrderRefundActivity.handleResponse. The obj must be
 * non-null, because toString is called on it.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

class OrderRefundResultHandler extends Handler {
    final SonhooOrderRefundActivity activity;

    OrderRefundResultHandler(SonhooOrderRefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.handleResponse(message.obj.toString());
    }
}
