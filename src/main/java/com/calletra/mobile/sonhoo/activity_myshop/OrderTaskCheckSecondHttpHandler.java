/*
 * Handles the HTTP reply to the second check request. Neither outcome does anything once the
 * activity is finishing. Otherwise loading is hidden, and then a failure shows a generic toast
 * while a success queues the raw body.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class OrderTaskCheckSecondHttpHandler extends AsyncHttpResponseHandler {

    final MyShopOrderTaskCheckActivity activity;

    OrderTaskCheckSecondHttpHandler(MyShopOrderTaskCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        if (!activity.isFinishing()) {
            activity.hideLoading();
            activity.showToast("温馨提示！", "请求出错");
        }
    }

    @Override
    public void onSuccess(String result) {
        if (!activity.isFinishing()) {
            activity.hideLoading();
            Message message = Message.obtain();
            message.obj = result;
            // Unlike OrderTaskCheckHttpHandler, the success body goes to errorHandler rather than
            // checkResultHandler.
            activity.errorHandler.sendMessage(message);
        }
    }
}
