package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.util.Log;

import io.rong.imlib.RongIMClient;

/**
 * Logs the connection outcome; a success marks the chat as connected (Constants.state 1, which shows
 * the chat icons). A failure logs the numeric error code.
 */
class RongConnectCallback implements RongIMClient.ConnectCallback {
    final SonhooApplication application;

    RongConnectCallback(SonhooApplication application) {
        this.application = application;
    }

    @Override
    public void onSuccess(String userId) {
        Log.e("Connect:", "Login successfully.");
        com.calletra.mobile.sonhoo.util.Constants.state = 1;
    }

    @Override
    public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
        Log.e("Connect:", "Login failed." + errorCode.getValue());
    }
}
