/*
 * Handles the HTTP reply for an address-list action. Failure hides the loading indicator and shows
 * a generic request-error toast. Success hides the indicator and hands the raw body to the
 * activity's deleteHandler for parsing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AddressListRequestHandler extends AsyncHttpResponseHandler {
    final SonhooAddressListActivity activity;

    AddressListRequestHandler(SonhooAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable err, String content) {
        super.onFailure(err, content);
        this.activity.hideLoading();
        this.activity.showToast("温馨提示！", "请求出错");
    }

    @Override
    public void onSuccess(String content) {
        this.activity.hideLoading();
        Message msg = Message.obtain();
        msg.obj = content;
        this.activity.deleteHandler.sendMessage(msg);
    }
}
