/*
 * Reopens the address list by starting a new SonhooAddressListActivity on top of the current one.
 * The current screen is not finished, so both stay on the back stack.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final SonhooAddressListActivity activity;

    ReloadClickListener(SonhooAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SonhooAddressListActivity.class);
        this.activity.startActivity(intent);
    }
}
