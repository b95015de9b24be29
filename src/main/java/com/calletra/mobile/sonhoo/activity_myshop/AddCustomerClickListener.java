/*
 * Opens the customer-add screen from the customer list when the bound view is clicked. The list
 * activity is the launch context, and no extras are put on the intent.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

class AddCustomerClickListener implements View.OnClickListener {
    final MyCustomerMlistActivity activity;

    AddCustomerClickListener(MyCustomerMlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MyCustomserAddActivity.class);
        activity.startActivity(intent);
    }
}
