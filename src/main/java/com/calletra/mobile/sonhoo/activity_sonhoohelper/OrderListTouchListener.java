/*
 * Touch listener for SonhooOrderListActivity that never consumes events.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.MotionEvent;
import android.view.View;

class OrderListTouchListener implements View.OnTouchListener {
    final SonhooOrderListActivity activity;

    OrderListTouchListener(SonhooOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
