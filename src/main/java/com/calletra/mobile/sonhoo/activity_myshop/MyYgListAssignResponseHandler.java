package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Successful bodies go to assignHandler for parsing. Failures toast here, and both paths are
 * skipped once the activity is finishing.
 */
class MyYgListAssignResponseHandler extends AsyncHttpResponseHandler {
    final MyYgListActivity activity;

    MyYgListAssignResponseHandler(MyYgListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.showToast("温馨提示！", "请求出错");
        }

    }

    @Override
    public void onSuccess(String content) {
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            Message message = Message.obtain();
            message.obj = content;
            this.activity.assignHandler.sendMessage(message);
        }

    }
}
