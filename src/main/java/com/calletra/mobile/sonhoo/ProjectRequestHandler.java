/*
 * Receives the project HTTP reply while the activity is still open. It hides loading, then either
 * toasts a fixed error text or passes the body to saveHandler.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ProjectRequestHandler extends AsyncHttpResponseHandler
{
    final TuijianAddBuyProjectActivity activity;

    ProjectRequestHandler(TuijianAddBuyProjectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable throwable, String s)
    {
        super.onFailure(throwable, s);
        if(!activity.isFinishing())
        {
            activity.hideLoading();
            activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u8BF7\u6C42\u51FA\u9519");
        }
    }

    @Override
    public void onSuccess(String s)
    {
        // Skipped once the activity is finishing, so a late reply does not touch a closing screen.
        if(!activity.isFinishing())
        {
            activity.hideLoading();
            Message message = Message.obtain();
            message.obj = s;
            activity.saveHandler.sendMessage(message);
        }
    }
}
