/*
 * Shows an error for MyShopOrderPriceActivity: it hides the loading indicator and toasts
 * message.obj's text, which must be non-null.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class MyShopOrderPriceErrorHandler extends Handler {
    final MyShopOrderPriceActivity activity;

    MyShopOrderPriceErrorHandler(MyShopOrderPriceActivity myorderpriceactivity) {
        super();
        activity = myorderpriceactivity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.hideLoading();
        activity.showToast("温馨提示！", message.obj.toString());
    }
}
