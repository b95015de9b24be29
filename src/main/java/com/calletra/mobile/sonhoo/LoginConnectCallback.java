/*
 * Reacts to the RongIM connection attempt made at login: failure is only logged, while success
 * sets the shared Constants.state flag to 1 and then calls jumpAfterLogin on the activity.
 */
package com.calletra.mobile.sonhoo;

import android.util.Log;

import io.rong.imlib.RongIMClient;

class LoginConnectCallback implements RongIMClient.ConnectCallback {
	final LoginActivity activity;

	LoginConnectCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
		Log.e("Connect:", "Login failed." + errorCode.getValue());
	}

	@Override
	public void onSuccess(String userId) {
		Log.e("Connect:", "Login successfully.");
		com.calletra.mobile.sonhoo.util.Constants.state = 1;
		this.activity.jumpAfterLogin();
	}
}
