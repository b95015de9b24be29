/*
 * Finishes the order task list activity when clicked, with no other state change or request.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

class OrderTaskListBackClickListener implements View.OnClickListener {

    final MyShopOrderTaskListActivity activity;

    OrderTaskListBackClickListener(MyShopOrderTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
