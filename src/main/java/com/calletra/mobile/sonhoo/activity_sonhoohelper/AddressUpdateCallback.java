/*
 * Sends the outcome of an address-update call back to SonhooAddressUpdateActivity. Both branches
 * hide the loading indicator and forward the raw response text in a pooled Message. Success goes
 * to refreshHandler and failure to errorHandler, which do the UI work on their own thread.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class AddressUpdateCallback implements ResultCallback {
    final SonhooAddressUpdateActivity activity;

    AddressUpdateCallback(SonhooAddressUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content, ResponseData responseData) {
        this.activity.hideLoading();
        Message msg = Message.obtain();
        msg.obj = content;
        this.activity.refreshHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String content, ResponseData response) {
        this.activity.hideLoading();
        Message msg = Message.obtain();
        msg.obj = content;
        this.activity.errorHandler.sendMessage(msg);
    }
}
