/*
 * Callback for MyShopNewCheckUserListActivity's delete request. Loading is hidden on either
 * outcome; a failure toasts a generic error and a success posts the raw reply to deleteHandler. No
 * isFinishing check is made here.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyShopNewCheckUserListRawHttpHandler extends AsyncHttpResponseHandler {
    final MyShopNewCheckUserListActivity activity;

    MyShopNewCheckUserListRawHttpHandler(MyShopNewCheckUserListActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        super.onFailure(throwable, s);
        activity.hideLoading();
        activity.showToast("温馨提示！", "请求出错");
    }

    @Override
    public void onSuccess(String s) {
        activity.hideLoading();
        Message message = Message.obtain();
        message.obj = s;
        activity.deleteHandler.sendMessage(message);
    }
}
