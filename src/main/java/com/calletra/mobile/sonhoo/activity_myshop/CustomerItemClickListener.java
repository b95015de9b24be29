package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.AdapterView;

import com.calletra.mobile.sonhoo.model.Customer;

class CustomerItemClickListener implements AdapterView.OnItemClickListener {
    final MyCustomerMlistActivity activity;

    CustomerItemClickListener(MyCustomerMlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the shown rows, and the static selectedIndex is recorded before the
        // customer is handed on.
        Customer customer = activity.shownCustomers.get(position);
        MyCustomerMlistActivity.selectedIndex = position;
        activity.onCustomerSelected(customer, position);
    }
}
