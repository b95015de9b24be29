/*
 * Shows the failure text carried in msg.obj as a toast, then dismisses the fragment's loading
 * indicator; msg.obj must not be null.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Handler;
import android.os.Message;

class MyshopProductListErrorHandler extends Handler {

    final MyshopProductListFragment fragment;

    MyshopProductListErrorHandler(MyshopProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.showToast("温馨提示！", msg.obj.toString());
        fragment.dismissLoading();
    }
}
