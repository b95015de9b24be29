/*
 * Click listener on the money screen that opens the order list screen. Nothing is put in the
 * intent, and no result is awaited.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

class MoneyOrderListClickListener implements View.OnClickListener {
    final MyMoneyActivity activity;

    MoneyOrderListClickListener(MyMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, MyMoneyOrderListActivity.class));
    }
}
