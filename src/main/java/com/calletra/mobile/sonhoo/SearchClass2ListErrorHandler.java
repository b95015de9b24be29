/*
 * Reports a failed request for SearchClass2ListActivity by hiding the loading indicator, showing
 * the failure text in a dialog, then ending the loading state.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class SearchClass2ListErrorHandler extends Handler {

    SearchClass2ListErrorHandler(SearchClass2ListActivity searchClass2ListActivity) {
        this.activity = searchClass2ListActivity;
    }

    public void handleMessage(final Message msg) {
        activity.hideLoading();
        activity.showMessageDialog("温馨提示！", msg.obj.toString());
        activity.finishLoading();
    }

    final SearchClass2ListActivity activity;
}
