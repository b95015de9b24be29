/*
 * Hides the loading indicator, then shows the queued failure text as a toast. msg.obj must be
 * non-null because toString is called on it.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class OrderToErrorHandler extends Handler {

    final MyShopOrderToActivity activity;

    OrderToErrorHandler(MyShopOrderToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideLoading();
        activity.showToast("温馨提示！", msg.obj.toString());
    }
}
