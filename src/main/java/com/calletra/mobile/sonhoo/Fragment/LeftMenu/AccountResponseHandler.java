/*
 * Receives the HTTP reply for the account profile request. The reply is handed to the fragment's
 * uiHandler, which parses it. Both outcomes close the loading dialog and end the pull-to-refresh
 * header.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AccountResponseHandler extends AsyncHttpResponseHandler {
    final SonhooFragment fragment;
    AccountResponseHandler(SonhooFragment fragment) { this.fragment = fragment; }

    /**
     * A failure ends the header refresh first so the list is not left spinning, then closes the
     * dialog and shows a generic error toast.
     */
    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        fragment.pullToRefreshView.onHeaderRefreshComplete();
        fragment.dismissLoading();
        fragment.showToast("温馨提示！", "请求出错");
    }

    /**
     * The raw body is posted as a Message so that AccountResultHandler parses it in its own
     * handleMessage rather than here.
     */
    @Override
    public void onSuccess(String response) {
        fragment.dismissLoading();
        Message message = Message.obtain();
        message.obj = response;
        fragment.uiHandler.sendMessage(message);
        fragment.pullToRefreshView.onHeaderRefreshComplete();
    }
}
