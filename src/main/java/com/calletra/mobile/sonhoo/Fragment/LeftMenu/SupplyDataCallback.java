/*
 * Bridges the network ResultCallback of SupplyFragment to its UI handlers. Each result is wrapped
 * in a Message carrying the response string. The ResponseData argument is ignored.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class SupplyDataCallback implements ResultCallback {
    final SupplyFragment fragment;

    SupplyDataCallback(SupplyFragment supplyFragment) {
        this.fragment = supplyFragment;
    }

    @Override
    public void onSuccess(String response, ResponseData responseData) {
        // A successful response goes to dataHandler, which parses it into the list.
        Message message = Message.obtain();
        message.obj = response;
        fragment.dataHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String response, ResponseData responseData) {
        // A failure forwards the response string to refreshHandler instead.
        Message message = Message.obtain();
        message.obj = response;
        fragment.refreshHandler.sendMessage(message);
    }
}
