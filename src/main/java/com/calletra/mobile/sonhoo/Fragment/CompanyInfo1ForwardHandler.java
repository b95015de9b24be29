package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CompanyInfo1ForwardHandler extends AsyncHttpResponseHandler {
    final CompanyInfo1Fragment fragment;
    /** The category this list was asked for. */
    final String sortId;

    CompanyInfo1ForwardHandler(CompanyInfo1Fragment companyInfo1Fragment) {
        this.fragment = companyInfo1Fragment;
        this.sortId = companyInfo1Fragment.sortId;
    }

    public void onFailure(Throwable arg0, String arg1) {
        super.onFailure(arg0, arg1);
        this.fragment.dismissLoading();
        // Failure shows fixed text, not the server's message.
        this.fragment.showToast("温馨提示！", "请求出错");
    }

    public void onSuccess(String content) {
        this.fragment.dismissLoading();
        // A list for a category that is no longer chosen (the saved one has come in since) is dropped.
        if (!sortId.equals(this.fragment.classes.get(this.fragment.classSpinner1.getSelectedItemPosition()).getPhone())) {
            return;
        }
        Message message = Message.obtain();
        message.obj = content;
        // Success content is posted to submitHandler as the raw string.
        this.fragment.submitHandler.sendMessage(message);
    }
}
