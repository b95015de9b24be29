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
        Customer customer = activity.shownCustomers.get(position);
        // The pressed row goes into the static selectedIndex before the dialog opens. Returning
        // true consumes the long press, so the row is not opened as well.
        MyCustomerMlistActivity.selectedIndex = position;
        SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                .setTitle(customer.getSource())
                .setMessage("删除该客户")
                .setPositiveButtonText("删除")
                .setNegativeButtonText("取消")
                .setRequestCode(42)
                .setTag("custom-tag")
                .show();
        return true;
    }
}
