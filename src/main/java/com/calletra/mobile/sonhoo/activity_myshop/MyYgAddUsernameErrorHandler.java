/*
 * Handles failure messages for MyYgAddUsernameActivity by hiding its loading indicator and
 * toasting the message's obj text under the fixed prompt title.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class MyYgAddUsernameErrorHandler extends Handler {
    final MyYgAddUsernameActivity activity;

    MyYgAddUsernameErrorHandler(MyYgAddUsernameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.hideLoading();
        this.activity.showToast("温馨提示！", message.obj.toString());
    }
}
