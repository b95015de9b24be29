/*
 * Restarts the order task list on a pull-down refresh. It clears the loaded orders, redraws the
 * adapter so the list shows empty, resets paging to page 1 and loads again.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.BaseAdapter;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class OrderTaskListRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

    final MyShopOrderTaskListActivity activity;

    OrderTaskListRefreshListener(MyShopOrderTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        activity.orders.clear();
        ((BaseAdapter) activity.orderAdapter).notifyDataSetChanged();
        activity.pageIndex = 1;
        activity.loadOrders();
        // The more button stays hidden until the success path in OrderTaskListHttpHandler makes it
        // visible again.
        activity.moreButton.setVisibility(View.GONE);
    }
}
