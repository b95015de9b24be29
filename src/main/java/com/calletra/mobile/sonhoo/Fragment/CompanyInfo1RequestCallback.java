/*
 * Routes the request client's outcome for the company info screen. The loading indicator is
 * dismissed right in the callback; then the response text is posted in a pooled Message, to
 * classListHandler on success or to companyInfoHandler on failure.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class CompanyInfo1RequestCallback implements ResultCallback {
    final CompanyInfo1Fragment fragment;

    CompanyInfo1RequestCallback(CompanyInfo1Fragment companyInfo1Fragment) {
        this.fragment = companyInfo1Fragment;
    }

    public void onSuccess(String content, ResponseData response) {
        this.fragment.dismissLoading();
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.classListHandler.sendMessage(message);
    }

    public void onFailure(String content, ResponseData response) {
        this.fragment.dismissLoading();
        Message message = Message.obtain();
        message.obj = content;
        this.fragment.companyInfoHandler.sendMessage(message);
    }
}
