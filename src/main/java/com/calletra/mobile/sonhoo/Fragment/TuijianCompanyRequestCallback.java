/*
 * Passes the company request result on to the fragment. The response text goes into a pooled
 * Message, posted to loadHandler on success and resultHandler on failure, so parsing and the
 * finishing steps run on those handlers' looper thread.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class TuijianCompanyRequestCallback implements ResultCallback {
    final TuijianCompanyFragment fragment;

    TuijianCompanyRequestCallback(TuijianCompanyFragment tuijianCompanyFragment) {
        this.fragment = tuijianCompanyFragment;
    }

    public void onSuccess(String content, ResponseData response) {
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.loadHandler.sendMessage(message);
    }

    public void onFailure(String content, ResponseData response) {
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.resultHandler.sendMessage(message);
    }
}
