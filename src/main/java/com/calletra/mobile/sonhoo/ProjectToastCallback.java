/*
 * Passes each message string it receives straight to the project activity's handleResponse, with
 * no handling of its own.
 */
package com.calletra.mobile.sonhoo;

import com.calletra.mobile.sonhoo.callback.MessageCallback;

class ProjectToastCallback
    implements MessageCallback
{
    final TuijianAddBuyProjectActivity activity;

    ProjectToastCallback(TuijianAddBuyProjectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onMessage(String s)
    {
        activity.handleResponse(s);
    }
}
