/*
 * Both outcomes of a request started by MyCustomerAddressAddActivity come back here. Each one
 * hides the loading indicator and then posts the raw reply text as a Message: a success goes to
 * addHandler and a failure goes to loadHandler, so parsing runs on those handlers' threads.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class CustomerAddressAddCallback implements ResultCallback {
    final MyCustomerAddressAddActivity activity;

    CustomerAddressAddCallback(MyCustomerAddressAddActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content, ResponseData data) {
        this.activity.hideLoading();
        // Message.obtain takes a pooled Message, and obj carries the unparsed reply text
        // unchanged.
        Message message = Message.obtain();
        message.obj = content;
        this.activity.addHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String content, ResponseData data) {
        this.activity.hideLoading();
        Message message = Message.obtain();
        message.obj = content;
        this.activity.loadHandler.sendMessage(message);
    }
}
