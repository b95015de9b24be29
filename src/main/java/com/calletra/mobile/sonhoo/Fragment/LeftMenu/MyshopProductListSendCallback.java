/*
 * Routes apiClient results back to the fragment. Each callback wraps the content string in a
 * Message and posts it, a success to parseHandler and a failure to errorHandler, so those handlers
 * process the text on their own Looper's thread.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class MyshopProductListSendCallback implements ResultCallback {

    final MyshopProductListFragment fragment;

    MyshopProductListSendCallback(MyshopProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String content, ResponseData responseData) {
        Message msg = Message.obtain();
        msg.obj = content;
        fragment.parseHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String content, ResponseData responseData) {
        Message msg = Message.obtain();
        msg.obj = content;
        fragment.errorHandler.sendMessage(msg);
    }
}
