/*
 * Forwards request results to SearchProductListActivity as Messages whose obj is the raw response
 * string; success goes to productHandler and failure to collectHandler, and ResponseData is
 * ignored.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class SearchProductListCallback implements ResultCallback {

    SearchProductListCallback(SearchProductListActivity searchProductListActivity) {
        this.activity = searchProductListActivity;
    }

    @Override
    public void onSuccess(final String result, final ResponseData data) {
        final Message msg = Message.obtain();
        msg.obj = result;
        // The handler runs handleMessage on the looper of the thread that created it, not in the
        // thread that delivers this callback.
        activity.productHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(final String result, final ResponseData data) {
        final Message msg = Message.obtain();
        msg.obj = result;
        activity.collectHandler.sendMessage(msg);
    }

    final SearchProductListActivity activity;
}
