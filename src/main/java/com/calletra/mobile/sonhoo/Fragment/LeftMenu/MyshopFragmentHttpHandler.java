package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyshopFragmentHttpHandler extends AsyncHttpResponseHandler {

    final MyshopFragment fragment;

    MyshopFragmentHttpHandler(MyshopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String content) {
        // Only touches the fragment while active is true. A response that arrives after that is
        // dropped without dismissing the loading indicator.
        if (fragment.active) {
            fragment.dismissLoading();
            fragment.handleUserInfoResponse(content);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        if (fragment.active) {
            fragment.dismissLoading();
            fragment.showToast("温馨提示！", "请求出错");
        }
    }
}
