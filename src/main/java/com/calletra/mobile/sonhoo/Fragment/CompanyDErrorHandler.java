/*
 * Shows a failed request on the company detail screen: the loading indicator is dismissed,
 * progressBar2 is hidden and the message text is toasted.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CompanyDErrorHandler extends Handler {
    final CompanyDFragment fragment;

    CompanyDErrorHandler(CompanyDFragment companyDFragment) {
        this.fragment = companyDFragment;
    }

    public void handleMessage(Message msg) {
        this.fragment.dismissLoading();
        // Hides the progress bar on failure.
        this.fragment.progressBar2.setVisibility(View.GONE);
        // msg.obj must be non-null, since toString is called on it directly.
        this.fragment.showToast("温馨提示！", msg.obj.toString());
    }
}
