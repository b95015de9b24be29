package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import com.loopj.android.http.AsyncHttpResponseHandler;

class NewAmountHttpHandler extends AsyncHttpResponseHandler {

    final NewAmountFragment fragment;

    NewAmountHttpHandler(NewAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String content) {
        // loaded is set before the response is handled, so it reads true even if handling fails.
        fragment.loaded = true;
        fragment.handleAmountResponse(content);
        fragment.dismissLoading();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);

        // A failure clears loaded so the data counts as not yet fetched.
        fragment.loaded = false;
        fragment.dismissLoading();
        fragment.showToast("温馨提示！", "请求出错");
    }
}
