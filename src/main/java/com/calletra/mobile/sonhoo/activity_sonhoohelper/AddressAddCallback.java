/*
 * Sends the outcome of an add-address call back to SonhooAddressAddActivity. Each branch first
 * hides the loading indicator, then puts the raw response text in a pooled Message. Success goes
 * to loadHandler and failure to submitHandler, so parsing runs on those handlers' thread.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class AddressAddCallback implements ResultCallback {
    final SonhooAddressAddActivity activity;

    AddressAddCallback(SonhooAddressAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content, ResponseData responseData) {
        this.activity.hideLoading();
        Message msg = Message.obtain();
        msg.obj = content;
        this.activity.loadHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String content, ResponseData response) {
        this.activity.hideLoading();
        Message msg = Message.obtain();
        msg.obj = content;
        this.activity.submitHandler.sendMessage(msg);
    }
}
