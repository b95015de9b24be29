/*
 * Hides loading on either outcome of the request, then queues the raw result string to one of two
 * handlers.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class UserinfoRequestListener implements ResultCallback {

    final MyShopUserinfoActivity activity;

    UserinfoRequestListener(MyShopUserinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result, ResponseData responseData) {
        activity.hideLoading();
        Message msg = Message.obtain();
        msg.obj = result;
        activity.loadHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String result, ResponseData responseData) {
        activity.hideLoading();
        Message msg = Message.obtain();
        msg.obj = result;
        // A failure's text goes to saveHandler, not loadHandler, so the two outcomes are handled
        // on separate handlers.
        activity.saveHandler.sendMessage(msg);
    }
}
