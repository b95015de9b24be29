/*
 * Passes the request client's result on to the fragment's handlers. Each outcome wraps the
 * response text in a pooled Message: success goes to loadMoreHandler and failure to
 * refreshHandler, so parsing and UI work run on those handlers' looper thread rather than in the
 * callback.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class CompanyBuyListRequestCallback implements ResultCallback {
    final CompanyBuyListFragment fragment;

    CompanyBuyListRequestCallback(CompanyBuyListFragment companyBuyListFragment) {
        this.fragment = companyBuyListFragment;
    }

    public void onSuccess(String content, ResponseData response) {
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.loadMoreHandler.sendMessage(message);
    }

    public void onFailure(String content, ResponseData response) {
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.refreshHandler.sendMessage(message);
    }
}
