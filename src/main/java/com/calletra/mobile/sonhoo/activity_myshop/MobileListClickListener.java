/*
 * Opens the contact list in customer mode from the add screen, passing the mode under the
 * "product_id" extra key. Its reply is awaited with request code 0 in onActivityResult.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.mobilelist.MobileListActivity;

class MobileListClickListener implements View.OnClickListener {
    final MyCustomserAddActivity activity;

    MobileListClickListener(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MobileListActivity.class);
        intent.putExtra("product_id", MobileListActivity.MODE_CUSTOMER);
        activity.startActivityForResult(intent, 0);
    }
}
