package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

class CompanyDErrorHandler extends Handler {
    final CompanyDFragment fragment;

    CompanyDErrorHandler(CompanyDFragment companyDFragment) {
        this.fragment = companyDFragment;
    }

    public void handleMessage(Message msg) {
        this.fragment.dismissLoading();
        // 8 is View.GONE, hiding the progress bar on failure.
        this.fragment.progressBar2.setVisibility(8);
        // msg.obj must be non-null here.
        this.fragment.showToast("温馨提示！", msg.obj.toString());
    }
}
