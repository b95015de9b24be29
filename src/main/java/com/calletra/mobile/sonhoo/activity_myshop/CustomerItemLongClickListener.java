package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.AdapterView;

import com.calletra.mobile.sonhoo.model.Customer;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

class CustomerItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyCustomerMlistActivity activity;

    CustomerItemLongClickListener(MyCustomerMlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Customer customer = activity.customers.get(position);
        // The pressed row goes into the static selectedIndex before the dialog opens. Returning
        // false leaves the long press unconsumed, so the normal item click may also fire.
        MyCustomerMlistActivity.selectedIndex = position;
        SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                .b(customer.getSource())
                .c("删除该客户")
                .d("取消")
                .e("删除")
                .a(42)
                .a("custom-tag")
                .c();
        return false;
    }
}
