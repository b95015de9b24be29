package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Does nothing once the activity is finishing. Otherwise it hides loading and either shows a
 * generic error or queues the raw body to checkResultHandler.
 */
class OrderTaskCheckHttpHandler extends AsyncHttpResponseHandler {

    final MyShopOrderTaskCheckActivity activity;

    OrderTaskCheckHttpHandler(MyShopOrderTaskCheckActivity activity) {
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
            activity.checkResultHandler.sendMessage(message);
        }
    }
}
