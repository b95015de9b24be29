/*
 * Handles a failed product request by hiding loading and toasting the text carried in message.obj.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

class ProductMErrorHandler extends Handler {
    final SonhooProductMActivity activity;

    ProductMErrorHandler(SonhooProductMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.hideLoading();
        // message.obj must be non-null, since toString is called on it.
        activity.showToast("温馨提示！", message.obj.toString());
    }
}
