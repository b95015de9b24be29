/*
 * Stores the spinner position directly as the add screen's type; for example, picking the second
 * entry sets type 1. EditCustomerResultHandler later saves it as the customer's gender field.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.AdapterView;

class PositionSelectionListener implements AdapterView.OnItemSelectedListener {
    final MyCustomserAddActivity activity;

    PositionSelectionListener(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.type = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
