/*
 * Reports a failed request for SearchCompanyListActivity by hiding the loading indicator, showing
 * the failure text in a dialog, then ending the loading state.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class SearchCompanyListErrorHandler extends Handler {

    SearchCompanyListErrorHandler(SearchCompanyListActivity searchCompanyListActivity) {
        this.activity = searchCompanyListActivity;
    }

    public void handleMessage(final Message msg) {
        activity.hideLoading();
        activity.showMessageDialog("温馨提示！", msg.obj.toString());
        activity.finishLoading();
    }

    final SearchCompanyListActivity activity;
}
