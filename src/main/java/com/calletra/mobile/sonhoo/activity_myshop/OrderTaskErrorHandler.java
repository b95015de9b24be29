/*
 * Shows the queued message text as a toast on the order task screen. msg.obj must be non-null,
 * since toString is called on it.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class OrderTaskErrorHandler extends Handler {

    final MyShopOrderTaskActivity activity;

    OrderTaskErrorHandler(MyShopOrderTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.showToast("温馨提示！", msg.obj.toString());
    }
}
