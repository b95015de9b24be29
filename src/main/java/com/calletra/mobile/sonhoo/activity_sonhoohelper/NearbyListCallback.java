/*
 * Relays the outcome of a ResultCallback request to NearbyListActivity: the raw response string is
 * wrapped in a Message and sent to updateHandler on success or to resultHandler on failure, so all
 * parsing happens in those handlers.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class NearbyListCallback implements ResultCallback {
    final NearbyListActivity activity;

    NearbyListCallback(NearbyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, ResponseData responseData) {
        // Message.obtain takes a Message from the shared pool rather than allocating a new one.
        Message message = Message.obtain();
        message.obj = response;
        activity.updateHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String response, ResponseData responseData) {
        Message message = Message.obtain();
        message.obj = response;
        activity.resultHandler.sendMessage(message);
    }
}
