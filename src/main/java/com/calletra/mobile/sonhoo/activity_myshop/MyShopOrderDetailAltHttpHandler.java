/*
 * Callback for a request of MyShopOrderDetailActivity. A failure hides loading and toasts a
 * generic error; a success hides loading and posts the raw body as message.obj. Both paths are
 * skipped while the activity is finishing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Same flow as the detail handler, but the response goes to messageHandler.
 */
class MyShopOrderDetailAltHttpHandler extends AsyncHttpResponseHandler {
    final MyShopOrderDetailActivity activity;

    MyShopOrderDetailAltHttpHandler(MyShopOrderDetailActivity myorderdetailactivity) {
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
            // A pooled Message from Message.obtain carries the text; parsing happens in that
            // handler, not here.
            activity.messageHandler.sendMessage(message);
        }
    }
}
