/*
 * Handles a response whose body SonhooOrderListActivity parses with parseOrderCount on success. On
 * failure it logs the body and shows a generic error toast. Both paths do nothing once the
 * activity is finishing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

class OrderListFetchHandler extends AsyncHttpResponseHandler {
    final SonhooOrderListActivity activity;

    OrderListFetchHandler(SonhooOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        if (!activity.isFinishing()) {
            // String.valueOf turns a null body into the text "null", so Log.e never receives a
            // null message.
            Log.e("", String.valueOf(content));
            activity.showToast("温馨提示！", "请求出错");
        }

    }

    @Override
    public void onSuccess(String content) {
        if (!activity.isFinishing())
            activity.parseOrderCount(content);
    }
}
