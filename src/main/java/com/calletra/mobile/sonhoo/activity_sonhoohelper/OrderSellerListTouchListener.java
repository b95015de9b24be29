/*
 * Touch listener for SonhooOrderSellerListActivity that never consumes events.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.MotionEvent;
import android.view.View;

class OrderSellerListTouchListener implements View.OnTouchListener {
    final SonhooOrderSellerListActivity activity;

    OrderSellerListTouchListener(SonhooOrderSellerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the view's own touch and click handling continue.
        return false;
    }
}
