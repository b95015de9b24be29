/*
 * Ends a failed project request on screen by hiding the loading view and toasting the message's
 * text, so the message object must be non-null.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class ProjectErrorHandler extends Handler
{
    final TuijianAddBuyProjectActivity activity;

    ProjectErrorHandler(TuijianAddBuyProjectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        activity.hideLoading();
        activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", message.obj.toString());
    }
}
