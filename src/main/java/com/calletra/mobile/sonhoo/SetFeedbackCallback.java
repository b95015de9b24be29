/*
 * Ends the loading indicator as soon as the feedback request returns, then passes the raw response
 * string to feedbackHandler on success or to feedbackErrorHandler on failure; ResponseData is
 * ignored.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class SetFeedbackCallback implements ResultCallback {

    SetFeedbackCallback(SetFeedbackkActivity setFeedbackkActivity) {
        this.activity = setFeedbackkActivity;
    }

    @Override
    public void onSuccess(final String result, final ResponseData data) {
        // hideLoading runs in the thread that delivers this callback, before the handler gets the
        // message.
        activity.hideLoading();
        final Message msg = Message.obtain();
        msg.obj = result;
        activity.feedbackHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(final String result, final ResponseData data) {
        activity.hideLoading();
        final Message msg = Message.obtain();
        msg.obj = result;
        activity.feedbackErrorHandler.sendMessage(msg);
    }

    final SetFeedbackkActivity activity;
}
