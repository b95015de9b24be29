/*
 * Passes the reply of a top-up order submission to SonhooMoneyActivity.handleTopUpOrder, or shows
 * an error toast, unless the activity is finishing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

// 充值提交Callback
class TopUpSubmitCallback extends AsyncHttpResponseHandler {
    final SonhooMoneyActivity activity;

    TopUpSubmitCallback(SonhooMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.handleTopUpOrder(content);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // Unlike the list callbacks, hideLoading is inside the finishing check here, so nothing
        // runs on a closing activity.
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.showToast("温馨提示！", "请求出错");
        }
    }
}
