/*
 * Relays a network result to BuyListActivity: the raw response string becomes msg.obj, success
 * goes to successHandler and failure to failureHandler, and the ResponseData argument is ignored.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class BuyListCallback implements ResultCallback {

    BuyListCallback(BuyListActivity buyListActivity) {
        this.activity = buyListActivity;
    }

    @Override
    public void onSuccess(final String result, final ResponseData data) {
        // Message.obtain takes a Message from the shared pool instead of allocating one for each
        // response.
        final Message msg = Message.obtain();
        msg.obj = result;
        activity.successHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(final String result, final ResponseData data) {
        final Message msg = Message.obtain();
        msg.obj = result;
        activity.failureHandler.sendMessage(msg);
    }

    final BuyListActivity activity;
}
