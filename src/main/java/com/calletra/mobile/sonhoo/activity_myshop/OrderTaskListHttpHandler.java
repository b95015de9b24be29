package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

class OrderTaskListHttpHandler extends AsyncHttpResponseHandler {

    final MyShopOrderTaskListActivity activity;

    OrderTaskListHttpHandler(MyShopOrderTaskListActivity activity) {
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

    /**
     * Hides the progress bar and shows the more button before the body goes to handler. Nothing
     * runs if the activity is finishing, and a failure leaves both views as they were.
     */
    @Override
    public void onSuccess(String result) {
        if (!activity.isFinishing()) {
            activity.progressBar.setVisibility(View.GONE);
            activity.moreButton.setVisibility(View.VISIBLE);
            activity.hideLoading();
            Message msg = Message.obtain();
            msg.obj = result;
            activity.handler.sendMessage(msg);
        }
    }
}
