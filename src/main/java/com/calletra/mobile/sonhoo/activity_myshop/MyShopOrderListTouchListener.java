/*
 * Touch listener for MyShopOrderListActivity that reacts to nothing. Returning false leaves the
 * event unconsumed, so the view's normal touch handling still runs.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.MotionEvent;
import android.view.View;

class MyShopOrderListTouchListener implements View.OnTouchListener {
    final MyShopOrderListActivity activity;

    MyShopOrderListTouchListener(MyShopOrderListActivity myorderlistactivity) {
        activity = myorderlistactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return false;
    }
}
