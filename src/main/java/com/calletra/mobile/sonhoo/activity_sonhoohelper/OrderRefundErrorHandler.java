/*
 * Handles a failed refund request by hiding loading and showing the text in message.obj as a
 * toast.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

class OrderRefundErrorHandler extends Handler {
    final SonhooOrderRefundActivity activity;

    OrderRefundErrorHandler(SonhooOrderRefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.hideLoading();
        // message.obj must be non-null, since toString is called on it.
        activity.showToast("温馨提示！", message.obj.toString());
    }
}
