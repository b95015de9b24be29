/*
 * Drives the SMS button countdown on SonhooMobileSendActivity: each message with what 1 advances
 * the shared static counter and shows the seconds left, and any other message restores the button
 * label and cancels the timer.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.R;

// 计时处理
class CountdownHandler extends Handler {
    final SonhooMobileSendActivity activity;

    CountdownHandler(SonhooMobileSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            SonhooMobileSendActivity.countdown = SonhooMobileSendActivity.countdown + 1;
            // Example: after the fifth tick the counter is 5, so the button reads 115秒.
            int countdown = 120 - SonhooMobileSendActivity.countdown;
            this.activity.sendSmsButton.setText(new StringBuilder(String.valueOf(countdown)).append("秒").toString());
            return;
        }
        this.activity.sendSmsButton.setText(R.string.register_bt_code);
        this.activity.timer.cancel();
    }
}
