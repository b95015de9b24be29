/*
 * Pull-down refresh for the customer list. It empties both the full and the shown lists, rewinds
 * paging to page 1, hides the more button and requests the first page again.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.BaseAdapter;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class CustomerRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final MyCustomerMlistActivity activity;

    CustomerRefreshListener(MyCustomerMlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        activity.allCustomers.clear();
        activity.shownCustomers.clear();
        ((BaseAdapter) activity.adapter).notifyDataSetChanged();
        activity.pageIndex = 1;
        activity.moreButton.setVisibility(View.GONE);
        activity.loadCustomers();
    }
}
