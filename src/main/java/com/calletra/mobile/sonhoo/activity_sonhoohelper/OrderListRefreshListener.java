/*
 * Pull-down refresh for SonhooOrderListActivity: it empties the shared orders list, redraws the
 * adapter, resets pageIndex to 1, and then calls reloadOrders and loadOrderCount.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.widget.BaseAdapter;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class OrderListRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final SonhooOrderListActivity activity;

    OrderListRefreshListener(SonhooOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        activity.orders.clear();
        ((BaseAdapter) activity.adapter).notifyDataSetChanged();
        // Set before reloadOrders runs, so that call sees page 1.
        activity.pageIndex = 1;
        activity.reloadOrders();
        activity.loadOrderCount();
    }
}
