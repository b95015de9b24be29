/*
 * Receives the HTTP reply to an SMS code check and hands it to
 * SonhooMobileSendActivity.onEditMobileResponse, or shows an error toast, doing nothing once the
 * activity is finishing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

// 验证短信验证码
class CodeCheckHandler extends AsyncHttpResponseHandler {
    final SonhooMobileSendActivity activity;

    CodeCheckHandler(SonhooMobileSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        // All UI work is skipped when the activity is finishing, so a late reply does not touch a
        // closing screen.
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.onEditMobileResponse(response);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.showToast("温馨提示！", "请求出错");
        }
    }
}
