/*
 * Passes the company detail request result on to the fragment. The response text goes into a
 * pooled Message, which is posted to loadHandler on success and to collectHandler on failure, so
 * handling runs on those handlers' looper thread.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class CompanyDRequestCallback implements ResultCallback {
    final CompanyDFragment fragment;

    CompanyDRequestCallback(CompanyDFragment companyDFragment) {
        this.fragment = companyDFragment;
    }

    public void onSuccess(String content, ResponseData response) {
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.loadHandler.sendMessage(message);
    }

    public void onFailure(String content, ResponseData response) {
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.collectHandler.sendMessage(message);
    }
}
