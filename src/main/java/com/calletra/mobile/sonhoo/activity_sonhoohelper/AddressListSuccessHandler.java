/*
 * Receives the HTTP reply for an address-list page load. Both callbacks skip all UI work once the
 * activity is finishing. Success hides both loading indicators, shows the more button and passes
 * the raw body to loadHandler.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AddressListSuccessHandler extends AsyncHttpResponseHandler {
    final SonhooAddressListActivity activity;

    AddressListSuccessHandler(SonhooAddressListActivity activity) {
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
        if (!this.activity.isFinishing()) {
            this.activity.progressBar.setVisibility(View.GONE);
            // The button is shown on every success, so hiding it once everything is loaded has to
            // happen later, when the body is parsed.
            this.activity.moreButton.setVisibility(View.VISIBLE);
            this.activity.hideLoading();
            Message msg = Message.obtain();
            msg.obj = content;
            this.activity.loadHandler.sendMessage(msg);
        }

    }
}
