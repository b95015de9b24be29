package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import com.loopj.android.http.AsyncHttpResponseHandler;

class NewAmountHttpHandler extends AsyncHttpResponseHandler {

    final NewAmountFragment fragment;

    NewAmountHttpHandler(NewAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String content) {
        // dataLoaded is set before the response is handled, so it reads true even if handling
        // fails.
        fragment.dataLoaded = true;
        fragment.handleResponse(content);
        fragment.dismissLoading();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);

        // A failure clears dataLoaded so the data counts as not yet fetched.
        fragment.dataLoaded = false;
        fragment.dismissLoading();
        fragment.showToast("温馨提示！", "请求出错");
    }
}
