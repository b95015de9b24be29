/*
 * Opens the add-address screen from the address list. The click starts SonhooAddressAddActivity
 * for a result with request code 0 and passes CCART_DEFAULT_ADD set to 1.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.view.View;

class AddAddressClickListener implements View.OnClickListener {
    final SonhooAddressListActivity activity;

    AddAddressClickListener(SonhooAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SonhooAddressAddActivity.class);
        intent.putExtra("CCART_DEFAULT_ADD", 1);
        this.activity.startActivityForResult(intent, 0);
    }
}
