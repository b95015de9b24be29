/*
 * Receives the cart list reply for O2OCartListActivity. Both outcomes hide loading first; a
 * failure then toasts a fixed request-error text, and a success passes the raw body straight to
 * handleCartList.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import com.loopj.android.http.AsyncHttpResponseHandler;

class O2OCartHttpHandler extends AsyncHttpResponseHandler {
    final O2OCartListActivity activity;

    O2OCartHttpHandler(O2OCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        this.activity.hideLoading();
        this.activity.showToast("温馨提示！", "请求出错");
    }

    @Override
    public void onSuccess(String content) {
        this.activity.hideLoading();
        this.activity.handleCartList(content);
    }
}
