/*
 * Connects the right-hand button of the add screen's title bar to the activity's submit method, so
 * a tap there runs submit.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class CustomerSubmitListener implements TitleView.OnRightClickListener {
    final MyCustomserAddActivity activity;

    CustomerSubmitListener(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View view) {
        activity.submit();
    }
}
