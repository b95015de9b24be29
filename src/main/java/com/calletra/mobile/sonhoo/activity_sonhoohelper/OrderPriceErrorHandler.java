/*
 * Handles a failed price request by hiding loading and showing the text carried in message.obj as
 * a toast.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

class OrderPriceErrorHandler extends Handler {
    final SonhooOrderPriceActivity activity;

    OrderPriceErrorHandler(SonhooOrderPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.hideLoading();
        // message.obj must be non-null, since toString is called on it.
        activity.showToast("温馨提示！", message.obj.toString());
    }
}
