/*
 * Hands the text in message.obj to SonhooOrderSellerRefundActivity.handleRefundResponse. The obj
 * must be non-null, because toString is called on it.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

class SellerRefundResultHandler extends Handler {
    final SonhooOrderSellerRefundActivity activity;

    SellerRefundResultHandler(SonhooOrderSellerRefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.handleRefundResponse(message.obj.toString());
    }
}
