/*
 * Moves ResultCallback replies onto the order screen's handlers. A success queues the raw result
 * string to orderHandler and a failure queues it to errorHandler, so parsing and toasts run where
 * those handlers process messages.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class OrderToRequestListener implements ResultCallback {

    final MyShopOrderToActivity activity;

    OrderToRequestListener(MyShopOrderToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result, ResponseData responseData) {
        Message msg = Message.obtain();
        msg.obj = result;
        activity.orderHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String result, ResponseData responseData) {
        Message msg = Message.obtain();
        msg.obj = result;
        activity.errorHandler.sendMessage(msg);
    }
}
