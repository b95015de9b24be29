/*
 * Click listener whose only action is to finish SonhooOrderSellerListActivity.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

class OrderSellerListBackListener implements View.OnClickListener {
    final SonhooOrderSellerListActivity activity;

    OrderSellerListBackListener(SonhooOrderSellerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
