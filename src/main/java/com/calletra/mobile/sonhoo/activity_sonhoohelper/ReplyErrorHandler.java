/*
 * Hides the loading indicator on SonhooMessageReplayActivity and shows the text in msg.obj as a
 * toast; obj must be non-null because toString is called on it.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

// 网络请求出错
class ReplyErrorHandler extends Handler {
    final SonhooMessageReplayActivity activity;

    ReplyErrorHandler(SonhooMessageReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.hideLoading();
        this.activity.showToast("温馨提示！", msg.obj.toString());
    }
}
