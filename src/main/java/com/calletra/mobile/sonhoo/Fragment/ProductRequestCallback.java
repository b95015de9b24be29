/*
 * Turns the request client's callbacks into messages for the fragment. Each outcome puts the
 * response text in a pooled Message, so parsing and UI updates happen on the receiving handler's
 * looper thread rather than in the callback.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class ProductRequestCallback implements ResultCallback {
    final ProductFragment fragment;

    ProductRequestCallback(ProductFragment productFragment) {
        this.fragment = productFragment;
    }

    /**
     * The ResponseData argument is not used; only the text is passed on.
     */
    public void onSuccess(String content, ResponseData response) {
        Message message = Message.obtain();
        message.obj = content;
        // Success text goes to responseHandler; failure text goes to errorHandler.
        this.fragment.responseHandler.sendMessage(message);
    }

    public void onFailure(String content, ResponseData response) {
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.errorHandler.sendMessage(message);
    }
}
