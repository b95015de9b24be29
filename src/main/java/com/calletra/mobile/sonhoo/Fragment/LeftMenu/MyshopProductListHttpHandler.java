/*
 * Passes a raw HTTP result from the async client on to the product list fragment. A success hands
 * the body to userInfoHandler for parsing, while a failure dismisses loading and shows a generic
 * error toast.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyshopProductListHttpHandler extends AsyncHttpResponseHandler {

    final MyshopProductListFragment fragment;

    MyshopProductListHttpHandler(MyshopProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String content) {
        // Loading is dismissed before parsing is handed to userInfoHandler, and there is no
        // active check.
        fragment.dismissLoading();
        // Message.obtain takes a Message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.obj = content;
        fragment.userInfoHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        fragment.dismissLoading();
        fragment.showToast("温馨提示！", "请求出错");
    }
}
