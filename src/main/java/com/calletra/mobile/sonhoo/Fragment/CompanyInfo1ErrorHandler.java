/*
 * Reports a failed request: it dismisses the loading indicator and toasts the message text, which
 * must be non-null because toString is called on it.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

class CompanyInfo1ErrorHandler extends Handler {
    final CompanyInfo1Fragment fragment;

    CompanyInfo1ErrorHandler(CompanyInfo1Fragment companyInfo1Fragment) {
        this.fragment = companyInfo1Fragment;
    }

    public void handleMessage(Message msg) {
        this.fragment.dismissLoading();
        this.fragment.showToast("温馨提示！", msg.obj.toString());
    }
}
