/*
 * Drives the send-code button's countdown from the static elapsedSeconds. A message with what == 1
 * adds one second, and any other what restores the button text and cancels the timer.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.R;

class SendCodeCountdownHandler extends Handler {

	final SonhooPwdSendCode activity;

	SendCodeCountdownHandler(SonhooPwdSendCode sonhooPwdSendCode) {
		activity = sonhooPwdSendCode;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			SonhooPwdSendCode.elapsedSeconds = 1 + SonhooPwdSendCode.elapsedSeconds;
			// The label is 120 minus the elapsed count, so after 5 ticks elapsedSeconds is 5 and
			// the button reads "115秒".
			activity.sendSmsButton.setText((120 - SonhooPwdSendCode.elapsedSeconds) + "秒");
		} else {
			activity.sendSmsButton.setText(R.string.register_bt_code);
			activity.timer.cancel();
		}
	}
}
