/*
 * Receives the asynchronous HTTP result for MyMoneyOrderListActivity's order list. On failure it
 * hides loading and shows a generic error toast. On success it restores the paging controls and
 * forwards the raw response body to the activity's orderListHandler, which parses it. Both paths
 * do nothing once the activity is finishing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyMoneyOrderListHttpHandler extends AsyncHttpResponseHandler {
    final MyMoneyOrderListActivity activity;

    MyMoneyOrderListHttpHandler(MyMoneyOrderListActivity myorderlistactivity) {
        super();
        activity = myorderlistactivity;
    }

    @Override
    public void onFailure(Throwable throwable, String s)
    {
        super.onFailure(throwable, s);
        if(!activity.isFinishing())
        {
            activity.hideLoading();
            activity.showToast("温馨提示！", "请求出错");
        }
    }

    @Override
    public void onSuccess(String s)
    {
        if(!activity.isFinishing())
        {
            // The bar hides and the more button returns.
            activity.progressBar.setVisibility(View.GONE);
            activity.moreButton.setVisibility(View.VISIBLE);
            activity.hideLoading();
            // A pooled Message carries the body string as obj.
            Message message = Message.obtain();
            message.obj = s;
            activity.orderListHandler.sendMessage(message);
        }
    }
}
