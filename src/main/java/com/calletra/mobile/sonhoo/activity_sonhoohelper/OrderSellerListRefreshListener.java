/*
 * Pull-down refresh for SonhooOrderSellerListActivity: it empties the shared orders list, redraws
 * orderAdapter, resets pageIndex to 1, then calls loadMoreOrders and loadOrderCounts.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.widget.BaseAdapter;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class OrderSellerListRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final SonhooOrderSellerListActivity activity;

    OrderSellerListRefreshListener(SonhooOrderSellerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        activity.orders.clear();
        ((BaseAdapter) activity.orderAdapter).notifyDataSetChanged();
        // Reset before loadMoreOrders, so that call sees page 1 rather than the next page.
        activity.pageIndex = 1;
        activity.loadMoreOrders();
        activity.loadOrderCounts();
    }
}
