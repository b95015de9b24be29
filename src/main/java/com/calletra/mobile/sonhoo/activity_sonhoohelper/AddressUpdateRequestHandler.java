/*
 * Receives the HTTP reply for an address-update request. Both callbacks do nothing once the
 * activity is finishing. Failure shows a generic request-error toast, and success passes the raw
 * body to requestHandler.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AddressUpdateRequestHandler extends AsyncHttpResponseHandler {
    final SonhooAddressUpdateActivity activity;

    AddressUpdateRequestHandler(SonhooAddressUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable err, String content) {
        super.onFailure(err, content);
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.showToast("温馨提示！", "请求出错");
        }

    }

    @Override
    public void onSuccess(String content) {
        // The isFinishing check keeps a late reply from touching the views of a screen that is
        // closing.
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            Message msg = Message.obtain();
            msg.obj = content;
            this.activity.requestHandler.sendMessage(msg);
        }

    }
}
