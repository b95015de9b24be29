/*
 * Relays the result of the request that MyYgAddMobileSubmitListener sends back into
 * MyYgAddMobileActivity as handler messages, hiding the loading dialog on both outcomes.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

/**
 * The raw reply goes to successHandler, which reads response_code; a failure text goes to
 * errorHandler, which shows it.
 */
class MyYgAddMobileCallback implements ResultCallback {
    final MyYgAddMobileActivity activity;

    MyYgAddMobileCallback(MyYgAddMobileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content, ResponseData data) {
        // The dialog is closed here before posting, so it is already gone by the time the result
        // handler runs, and that handler does not hide it itself.
        this.activity.hideLoading();
        Message message = Message.obtain();
        // obj holds the reply text as received, not yet parsed.
        message.obj = content;
        this.activity.successHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String content, ResponseData data) {
        this.activity.hideLoading();
        Message message = Message.obtain();
        message.obj = content;
        this.activity.errorHandler.sendMessage(message);
    }
}
