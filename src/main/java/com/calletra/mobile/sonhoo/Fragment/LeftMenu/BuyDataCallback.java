/*
 * Bridges the network ResultCallback of BuyFragment to its UI handlers. Each result is wrapped in
 * a Message whose obj is the response string. The ResponseData argument is not used.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class BuyDataCallback implements ResultCallback {
    final BuyFragment fragment;

    BuyDataCallback(BuyFragment buyFragment) {
        this.fragment = buyFragment;
    }

    @Override
    public void onSuccess(String response, ResponseData responseData) {
        // A successful response goes to listHandler, which parses it into the list.
        Message message = Message.obtain();
        message.obj = response;
        fragment.listHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String response, ResponseData responseData) {
        // A failure also forwards the response string, this time to detailHandler.
        Message message = Message.obtain();
        message.obj = response;
        fragment.detailHandler.sendMessage(message);
    }
}
