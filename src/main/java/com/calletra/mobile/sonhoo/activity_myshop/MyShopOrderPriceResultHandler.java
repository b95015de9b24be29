/*
 * Hands the response text in message.obj to MyShopOrderPriceActivity.onEditResponse on the
 * handler's thread; obj must be non-null.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class MyShopOrderPriceResultHandler extends Handler {
    final MyShopOrderPriceActivity activity;

    MyShopOrderPriceResultHandler(MyShopOrderPriceActivity myorderpriceactivity) {
        super();
        activity = myorderpriceactivity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.onEditResponse(message.obj.toString());
    }
}
