/*
 * Handles a response that SonhooOrderSellerListActivity applies with updateOrderCounts on success.
 * On failure it shows a generic error toast. Neither path runs UI work once the activity is
 * finishing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

class OrderSellerListFetchHandler extends AsyncHttpResponseHandler {
    final SonhooOrderSellerListActivity activity;

    OrderSellerListFetchHandler(SonhooOrderSellerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // super.onFailure keeps the base handler's failure behaviour before the toast.
        super.onFailure(error, content);
        if (!activity.isFinishing())
            activity.showToast("温馨提示！", "请求出错");
    }

    @Override
    public void onSuccess(String content) {
        if (!activity.isFinishing())
            activity.updateOrderCounts(content);
    }
}
