/*
 * Closes MyShopOrderListActivity when the attached view is clicked, by calling finish on it.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

class MyShopOrderListBackClickListener implements View.OnClickListener {
    final MyShopOrderListActivity activity;

    MyShopOrderListBackClickListener(MyShopOrderListActivity myorderlistactivity) {
        activity = myorderlistactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
