/*
 * Passes the reply of a send-SMS-code request to SonhooMobileSendActivity.onSendSmsResponse with
 * the flag 1, or shows an error toast, unless the activity is finishing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

// 发送验证码callback
class SendCodeHandler extends AsyncHttpResponseHandler {
    final SonhooMobileSendActivity activity;

    SendCodeHandler(SonhooMobileSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.onSendSmsResponse(response, 1);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // In both callbacks hideLoading sits inside the finishing check, so nothing runs on a
        // closing activity.
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.showToast("温馨提示！", "请求出错");
        }
    }
}
