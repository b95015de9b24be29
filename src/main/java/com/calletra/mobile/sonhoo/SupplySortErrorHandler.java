/*
 * Reports a failed sort request by hiding loading, showing the failure text and ending the loading
 * state, then marks the pull-to-refresh header refresh as complete.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class SupplySortErrorHandler extends Handler {

    SupplySortErrorHandler(SupplySortActivity supplySortActivity) {
        this.activity = supplySortActivity;
    }

    public void handleMessage(final Message msg) {
        activity.hideLoading();
        activity.showMessageDialog("温馨提示！", msg.obj.toString());
        activity.finishLoading();
        activity.pullToRefreshView.onHeaderRefreshComplete();
    }

    final SupplySortActivity activity;
}
