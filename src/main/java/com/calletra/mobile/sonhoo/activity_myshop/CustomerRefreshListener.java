package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class CustomerRefreshListener implements PullToRefreshView.OnRefreshListener {
    final MyCustomerMlistActivity activity;

    CustomerRefreshListener(MyCustomerMlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        // Both lists are emptied and paging restarts at page 1 before loading, so the reload
        // starts from nothing.
        activity.customers.clear();
        activity.filteredCustomers.clear();
        activity.pageIndex = 1;
        activity.moreButton.setVisibility(View.GONE);
        activity.loadCustomers();
    }
}
