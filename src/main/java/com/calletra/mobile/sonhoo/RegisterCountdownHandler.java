/*
 * Drives the send-SMS button's countdown from the static counter; a what value other than 1
 * restores the button label and cancels the timer.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class RegisterCountdownHandler extends Handler {
	final RegisterActivity activity;

	RegisterCountdownHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			RegisterActivity.countdown++;

			// For example, after three ticks countdown is 3 and the button reads 117 seconds.
			int num = 120 - RegisterActivity.countdown;
			this.activity.sendSmsButton.setText(num + "秒");
		} else {
			this.activity.sendSmsButton.setText(R.string.register_bt_code);
			this.activity.timer.cancel();
		}
	}
}
