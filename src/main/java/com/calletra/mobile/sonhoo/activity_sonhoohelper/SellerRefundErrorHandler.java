/*
 * Handles a failed seller refund by hiding loading and showing a fixed error toast. The message's
 * content is never read, so an empty message is enough.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

class SellerRefundErrorHandler extends Handler {
    final SonhooOrderSellerRefundActivity activity;

    SellerRefundErrorHandler(SonhooOrderSellerRefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.hideLoading();
        activity.showToast("温馨提示！", "请求出错");
    }
}
