/*
 * Passes the recommended buy-list request result on to the fragment. The response text is wrapped
 * in a pooled Message and posted to successHandler on success or errorHandler on failure, so all
 * further work runs on those handlers' looper thread.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class TuijianBuyListRequestCallback implements ResultCallback {
    final TuijianBuyListFragment fragment;

    TuijianBuyListRequestCallback(TuijianBuyListFragment tuijianBuyListFragment) {
        this.fragment = tuijianBuyListFragment;
    }

    public void onSuccess(String content, ResponseData response) {
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.successHandler.sendMessage(message);
    }

    public void onFailure(String content, ResponseData response) {
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.errorHandler.sendMessage(message);
    }
}
