/*
 * Callback for a second request of MyShopNewCheckShopListActivity whose reply is posted to
 * approveHandler instead of the list handler. It hides loading on both paths. Unlike the list
 * callback, it checks no isFinishing state and leaves the paging controls alone.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyShopNewCheckShopListRawHttpHandler extends AsyncHttpResponseHandler {
    final MyShopNewCheckShopListActivity activity;

    MyShopNewCheckShopListRawHttpHandler(MyShopNewCheckShopListActivity mycheckstafflistactivity) {
        super();
        activity = mycheckstafflistactivity;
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
        activity.approveHandler.sendMessage(message);
    }
}
