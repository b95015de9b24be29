package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.util.Log;

import io.rong.imlib.RongIMClient;

/**
 * Only logs the connection outcome, and neither branch changes application state. A failure logs
 * the numeric error code.
 */
class RongConnectCallback implements RongIMClient.ConnectCallback {
    final SonhooApplication application;

    RongConnectCallback(SonhooApplication application) {
        this.application = application;
    }

    @Override
    public void onSuccess(String userId) {
        Log.e("Connect:", "Login successfully.");
    }

    @Override
    public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
        Log.e("Connect:", "Login failed." + errorCode.getValue());
    }
}
