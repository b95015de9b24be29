/*
 * Click listener on the money screen that starts MyMoneyTxActivity with an empty intent and awaits
 * no result.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

class MoneyTxClickListener implements View.OnClickListener {
    final MyMoneyActivity activity;

    MoneyTxClickListener(MyMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, MyMoneyTxActivity.class));
    }
}
