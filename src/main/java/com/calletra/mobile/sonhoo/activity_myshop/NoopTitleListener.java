/*
 * Right-button listener for the add screen's title bar. Its body is empty, so a tap there does
 * nothing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class NoopTitleListener implements TitleView.OnRightClickListener {
    final MyCustomserAddActivity activity;

    NoopTitleListener(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View view) {
    }
}
