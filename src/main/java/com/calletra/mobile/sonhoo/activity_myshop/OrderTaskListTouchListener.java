/*
 * A touch listener that never consumes events. Returning false lets the view's own touch handling
 * run for every event.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.MotionEvent;
import android.view.View;

class OrderTaskListTouchListener implements View.OnTouchListener {

    final MyShopOrderTaskListActivity activity;

    OrderTaskListTouchListener(MyShopOrderTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
