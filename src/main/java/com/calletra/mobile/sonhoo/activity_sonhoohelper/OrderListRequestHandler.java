/*
 * Receives an order-list page response for SonhooOrderListActivity. On success it replaces the
 * progress bar with the more button, hides loading and posts the body to orderHandler. On failure
 * it hides loading and shows a generic error toast.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

class OrderListRequestHandler extends AsyncHttpResponseHandler {
    final SonhooOrderListActivity activity;

    OrderListRequestHandler(SonhooOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // Both callbacks skip all UI work once the activity is finishing.
        if (!activity.isFinishing()) {
            activity.hideLoading();
            activity.showToast("温馨提示！", "请求出错");
        }

    }

    @Override
    public void onSuccess(String content) {
        if (!activity.isFinishing()) {
            activity.progressBar.setVisibility(View.GONE);
            activity.moreButton.setVisibility(View.VISIBLE);
            activity.hideLoading();
            // The body goes through the handler unparsed, and the JSON is read there.
            Message message = Message.obtain();
            message.obj = content;
            activity.orderHandler.sendMessage(message);
        }

    }
}
