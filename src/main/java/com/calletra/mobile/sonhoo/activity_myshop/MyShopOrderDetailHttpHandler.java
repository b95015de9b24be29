/*
 * Network callback for the order detail request of MyShopOrderDetailActivity. While the activity
 * is still alive, a failure ends loading with a generic error toast. A success ends loading and
 * hands the raw body to detailHandler for parsing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyShopOrderDetailHttpHandler extends AsyncHttpResponseHandler {
    final MyShopOrderDetailActivity activity;

    MyShopOrderDetailHttpHandler(MyShopOrderDetailActivity myorderdetailactivity) {
        super();
        activity = myorderdetailactivity;
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        super.onFailure(throwable, s);
        if (!activity.isFinishing()) {
            activity.hideLoading();
            activity.showToast("温馨提示！", "请求出错");
        }
    }

    @Override
    public void onSuccess(String s) {
        if (!activity.isFinishing()) {
            activity.hideLoading();
            Message message = Message.obtain();
            message.obj = s;
            activity.detailHandler.sendMessage(message);
        }
    }
}
