/*
 * Handles a failed company request: it dismisses loading, toasts the message text, ends the header
 * refresh on refreshView2 and calls onLoadFinished, so the refresh state is closed on failure as
 * well as on success.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

class TuijianCompanyErrorHandler extends Handler {
    final TuijianCompanyFragment fragment;

    TuijianCompanyErrorHandler(TuijianCompanyFragment tuijianCompanyFragment) {
        this.fragment = tuijianCompanyFragment;
    }

    public void handleMessage(Message msg) {
        this.fragment.dismissLoading();
        this.fragment.showToast("温馨提示！", msg.obj.toString());
        this.fragment.refreshView2.onHeaderRefreshComplete();
        this.fragment.onLoadFinished();
    }
}
