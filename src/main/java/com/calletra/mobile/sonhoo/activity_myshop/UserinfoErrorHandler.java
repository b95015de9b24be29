/*
 * Hides loading, then shows the queued message text as a toast. msg.obj must be non-null, because
 * toString is called on it.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class UserinfoErrorHandler extends Handler {

    final MyShopUserinfoActivity activity;

    UserinfoErrorHandler(MyShopUserinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideLoading();
        activity.showToast("温馨提示！", msg.obj.toString());
    }
}
