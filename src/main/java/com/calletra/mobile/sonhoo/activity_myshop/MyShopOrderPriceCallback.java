/*
 * Result callback for MyShopOrderPriceActivity's request. A success hides loading and posts the
 * response text to submitHandler. A failure posts the text to priceHandler without hiding loading
 * here, so any hiding must happen in that handler.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class MyShopOrderPriceCallback implements ResultCallback {
    final MyShopOrderPriceActivity activity;

    MyShopOrderPriceCallback(MyShopOrderPriceActivity myorderpriceactivity) {
        super();
        activity = myorderpriceactivity;
    }


    @Override
    public void onSuccess(String s, ResponseData responseData) {
        activity.hideLoading();
        Message message = Message.obtain();
        message.obj = s;
        activity.submitHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String s, ResponseData responseData) {
        Message message = Message.obtain();
        message.obj = s;
        activity.priceHandler.sendMessage(message);
    }
}
