/*
 * Receives the HTTP reply for MyWorkListActivity's list request. A failure hides loading and
 * toasts a fixed request-error text. A success hides the progress bar, shows the more button and
 * hands the raw body to loadHandler for parsing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyWorkListHttpHandler extends AsyncHttpResponseHandler {
    final MyWorkListActivity activity;

    MyWorkListHttpHandler(MyWorkListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // Both callbacks check isFinishing first, so no toast or view change is applied to a
        // screen that is closing.
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.showToast("温馨提示！", "请求出错");
        }

    }

    @Override
    public void onSuccess(String content) {
        if (!this.activity.isFinishing()) {
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.moreButton.setVisibility(View.VISIBLE);
            this.activity.hideLoading();
            Message message = Message.obtain();
            message.obj = content;
            this.activity.loadHandler.sendMessage(message);
        }

    }
}
