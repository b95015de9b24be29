/*
 * Hides the add screen's loading indicator and toasts the text carried in the message. obj must be
 * non-null, or toString throws.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class ErrorMessageHandler extends Handler {
    final MyCustomserAddActivity activity;

    ErrorMessageHandler(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.hideLoading();
        activity.showToast("温馨提示！", message.obj.toString());
    }
}
