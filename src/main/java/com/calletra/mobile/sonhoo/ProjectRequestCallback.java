/*
 * Completes a project request. Both outcomes hide loading and close any upload dialog; then
 * success bodies go to loadHandler and failure texts go to submitHandler.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class ProjectRequestCallback
    implements ResultCallback
{
    final TuijianAddBuyProjectActivity activity;

    ProjectRequestCallback(TuijianAddBuyProjectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s, ResponseData responseData)
    {
        activity.hideLoading();
        // The submit listener creates dataRequester only when it uploads a photo, so the field can
        // be null here; that is the reason for the check.
        if(activity.dataRequester != null)
            activity.dataRequester.dismissDialog();
        Message message = Message.obtain();
        message.obj = s;
        activity.loadHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String s, ResponseData responseData)
    {
        activity.hideLoading();
        // Same guard as on success, so a failed request also closes an open upload dialog.
        if(activity.dataRequester != null)
            activity.dataRequester.dismissDialog();
        Message message = Message.obtain();
        message.obj = s;
        activity.submitHandler.sendMessage(message);
    }
}
