/*
 * Reports a failed feedback submission by hiding loading and showing the failure text; unlike the
 * list error handlers, it makes no finishLoading call.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class SetFeedbackErrorHandler extends Handler {

    SetFeedbackErrorHandler(SetFeedbackkActivity setFeedbackkActivity) {
        this.activity = setFeedbackkActivity;
    }

    public void handleMessage(final Message msg) {
        activity.hideLoading();
        activity.showMessageDialog("温馨提示！", msg.obj.toString());
    }

    final SetFeedbackkActivity activity;
}
