/*
 * Receives the take-goods HTTP response for SonhooOrderTakeGoodActivity. Both paths hide loading
 * first. Failure then shows a generic error toast, and success posts the body to responseHandler.
 * Neither path checks whether the activity is finishing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class TakeGoodHttpHandler extends AsyncHttpResponseHandler {
    final SonhooOrderTakeGoodActivity activity;

    TakeGoodHttpHandler(SonhooOrderTakeGoodActivity activity) {
        this.activity = activity;
    }

    /**
     * super.onFailure keeps the base handler's failure behaviour before the UI updates.
     */
    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        activity.hideLoading();
        activity.showToast("温馨提示！", "请求出错");
    }

    @Override
    public void onSuccess(String content) {
        activity.hideLoading();
        Message message = Message.obtain();
        message.obj = content;
        activity.responseHandler.sendMessage(message);
    }
}
