/*
 * Click listener that closes the customer list screen, returning to the activity beneath it on the
 * back stack.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final MyCustomerMlistActivity activity;

    FinishClickListener(MyCustomerMlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
