/*
 * Receives the reply for the company info load. In both cases the loading indicator is dismissed
 * first; then a failure shows a fixed error toast, and a success hands the raw body to
 * parseCompanyInfo.
 */
package com.calletra.mobile.sonhoo.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CompanyInfo1LoadHttpHandler extends AsyncHttpResponseHandler {
    final CompanyInfo1Fragment fragment;

    CompanyInfo1LoadHttpHandler(CompanyInfo1Fragment companyInfo1Fragment) {
        this.fragment = companyInfo1Fragment;
    }

    public void onFailure(Throwable arg0, String arg1) {
        super.onFailure(arg0, arg1);
        this.fragment.dismissLoading();
        this.fragment.showToast("温馨提示！", "请求出错");
    }

    public void onSuccess(String content) {
        this.fragment.dismissLoading();
        this.fragment.parseCompanyInfo(content);
    }
}
