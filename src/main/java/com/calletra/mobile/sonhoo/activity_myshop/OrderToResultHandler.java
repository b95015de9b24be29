package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class OrderToResultHandler extends Handler {

    final MyShopOrderToActivity activity;

    OrderToResultHandler(MyShopOrderToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Passes the raw reply to handleOrderResult, so msg.obj must be non-null.
        activity.handleOrderResult(msg.obj.toString());
    }
}
