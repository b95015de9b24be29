/*
 * Click listener whose only action is to finish SonhooOrderListActivity.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

class OrderListBackListener implements View.OnClickListener {
    final SonhooOrderListActivity activity;

    OrderListBackListener(SonhooOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
