/*
 * Receives the order-detail HTTP response for SonhooOrderDetailActivity. On failure it hides the
 * loading indicator and shows a generic error toast. On success it hides the indicator and
 * forwards the body to the activity's orderHandler for parsing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class OrderDetailHttpHandler extends AsyncHttpResponseHandler {
    final SonhooOrderDetailActivity activity;

    OrderDetailHttpHandler(SonhooOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // Skipped once the activity is finishing, so a closing screen gets no toast or handler
        // work.
        if (!activity.isFinishing()) {
            activity.hideLoading();
            activity.showToast("温馨提示！", "请求出错");
        }

    }

    @Override
    public void onSuccess(String content) {
        if (!activity.isFinishing()) {
            activity.hideLoading();
            Message message = Message.obtain();
            message.obj = content;
            activity.orderHandler.sendMessage(message);
        }

    }
}
