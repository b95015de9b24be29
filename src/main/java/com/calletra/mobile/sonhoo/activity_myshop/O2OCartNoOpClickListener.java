/*
 * Click listener for O2OCartListActivity whose onClick has an empty body, so a click on a view it
 * is attached to triggers no action.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

class O2OCartNoOpClickListener implements View.OnClickListener {
    final O2OCartListActivity activity;

    O2OCartNoOpClickListener(O2OCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
