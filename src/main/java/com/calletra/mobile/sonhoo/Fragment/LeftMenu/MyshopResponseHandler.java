/*
 * Receives the HTTP reply for the shop profile request. It closes the loading dialog on both
 * outcomes. On success it posts the raw body to the fragment's handler, which MyshopResultHandler
 * parses.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyshopResponseHandler extends AsyncHttpResponseHandler {
    final MyshopFragment fragment;
    MyshopResponseHandler(MyshopFragment fragment) { this.fragment = fragment; }

    @Override
    public void onFailure(Throwable error, String content)
    {
        super.onFailure(error, content);
        fragment.dismissLoading();
        // A failure shows a generic error toast and leaves the current profile on screen.
        fragment.showToast("温馨提示！","请求出错");
    }

    @Override
    public void onSuccess(String response){
        fragment.dismissLoading();

        // The body is posted as a Message so that MyshopResultHandler parses it in its own
        // handleMessage rather than here.
        Message message = Message.obtain();
        message.obj = response;
        fragment.handler.sendMessage(message);
    }
}
