/*
 * Receives the HTTP reply of the fragment's collect request and acts only while the fragment still
 * has an activity that is not finishing. On failure it dismisses loading and shows a fixed error
 * toast; on success it dismisses loading and passes the raw body to handleCollectResult.
 */
package com.calletra.mobile.sonhoo.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CompanyDHttpHandler extends AsyncHttpResponseHandler {
    final CompanyDFragment fragment;

    CompanyDHttpHandler(CompanyDFragment companyDFragment) {
        this.fragment = companyDFragment;
    }

    public void onFailure(Throwable arg0, String arg1) {
        super.onFailure(arg0, arg1);
        // Without this guard, a reply that arrives after the fragment is detached or its activity
        // is closing would call into a fragment with no live activity.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.dismissLoading();
            this.fragment.showToast("温馨提示！", "请求出错");
        }
    }

    public void onSuccess(String content) {
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.dismissLoading();
            this.fragment.handleCollectResult(content);
        }
    }
}
