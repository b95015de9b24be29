/*
 * Touch listener that never consumes an event: onTouch returns false, so every touch reaches the
 * view's own handling.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.MotionEvent;
import android.view.View;

class WorkListPopupTouchListener implements View.OnTouchListener {
    final MyWorkListActivity activity;

    WorkListPopupTouchListener(MyWorkListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
