/*
 * Shows a posted error for BindApplyActivity: it hides the loading indicator, then toasts the
 * message object's text.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class BindApplyErrorHandler extends Handler {

    BindApplyErrorHandler(BindApplyActivity bindapplyactivity) {
        super();
        activity = bindapplyactivity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.hideLoading();
        // Callers must put a non-null obj in the message.
        activity.showToast("温馨提示！", message.obj.toString());
    }
    final BindApplyActivity activity;
}
