/*
 * Callback for another MyShopOrderDetailActivity request whose reply is posted to priceHandler.
 * Loading is hidden on both outcomes, and a failure shows a generic error toast. No isFinishing
 * check guards either path.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyShopOrderDetailRawHttpHandler extends AsyncHttpResponseHandler {
    final MyShopOrderDetailActivity activity;

    MyShopOrderDetailRawHttpHandler(MyShopOrderDetailActivity myorderdetailactivity) {
        super();
        activity = myorderdetailactivity;
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        super.onFailure(throwable, s);
        activity.hideLoading();
        activity.showToast("温馨提示！", "请求出错");
    }

    @Override
    public void onSuccess(String s) {
        activity.hideLoading();
        Message message = Message.obtain();
        message.obj = s;
        activity.priceHandler.sendMessage(message);
    }
}
