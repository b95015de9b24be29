/*
 * Touch listener that never consumes events: returning false lets the view's own onTouchEvent
 * handle every touch as usual.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.view.MotionEvent;
import android.view.View;

class TuijianCompanyTouchListener implements View.OnTouchListener {
    final TuijianCompanyFragment fragment;

    TuijianCompanyTouchListener(TuijianCompanyFragment tuijianCompanyFragment) {
        this.fragment = tuijianCompanyFragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
