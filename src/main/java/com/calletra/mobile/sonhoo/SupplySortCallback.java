package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

/**
 * Passes the raw response string as msg.obj. Success goes to loadHandler and failure to
 * messageHandler. The ResponseData argument is not used.
 */
class SupplySortCallback implements ResultCallback {

    SupplySortCallback(SupplySortActivity supplySortActivity) {
        this.activity = supplySortActivity;
    }

    @Override
    public void onSuccess(final String result, final ResponseData data) {
        final Message msg = Message.obtain();
        msg.obj = result;
        activity.loadHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(final String result, final ResponseData data) {
        final Message msg = Message.obtain();
        msg.obj = result;
        activity.messageHandler.sendMessage(msg);
    }

    final SupplySortActivity activity;
}
