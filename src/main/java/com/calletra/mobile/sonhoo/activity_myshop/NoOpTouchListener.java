package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
    final MyWorkListActivity activity;

    NoOpTouchListener(MyWorkListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
