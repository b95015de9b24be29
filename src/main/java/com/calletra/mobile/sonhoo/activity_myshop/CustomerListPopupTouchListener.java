/*
 * Touch listener tied to a MyCustomerMlistActivity that never consumes a touch, so each event goes
 * on to the view's own handling.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.MotionEvent;
import android.view.View;

class CustomerListPopupTouchListener implements View.OnTouchListener {
    final MyCustomerMlistActivity activity;

    CustomerListPopupTouchListener(MyCustomerMlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // false leaves the event unconsumed.
        return false;
    }
}
