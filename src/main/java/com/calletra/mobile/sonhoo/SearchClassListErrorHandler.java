/*
 * Reports a failed request for SearchClassListActivity by hiding the loading indicator, showing
 * the failure text in a dialog, then ending the loading state.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class SearchClassListErrorHandler extends Handler {

    SearchClassListErrorHandler(SearchClassListActivity searchClassListActivity) {
        this.activity = searchClassListActivity;
    }

    public void handleMessage(final Message msg) {
        activity.hideLoading();
        activity.showMessageDialog("温馨提示！", msg.obj.toString());
        activity.finishLoading();
    }

    final SearchClassListActivity activity;
}
