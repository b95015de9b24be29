/*
 * Forwards request results to SearchClass2ListActivity as Messages whose obj is the raw response
 * string; success goes to listHandler and failure to errorHandler, and ResponseData is ignored.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class SearchClass2ListCallback implements ResultCallback {

    SearchClass2ListCallback(SearchClass2ListActivity searchClass2ListActivity) {
        this.activity = searchClass2ListActivity;
    }

    @Override
    public void onSuccess(final String result, final ResponseData data) {
        final Message msg = Message.obtain();
        msg.obj = result;
        // The handler runs handleMessage on the looper of the thread that created it, not in the
        // thread that delivers this callback.
        activity.listHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(final String result, final ResponseData data) {
        final Message msg = Message.obtain();
        msg.obj = result;
        activity.errorHandler.sendMessage(msg);
    }

    final SearchClass2ListActivity activity;
}
