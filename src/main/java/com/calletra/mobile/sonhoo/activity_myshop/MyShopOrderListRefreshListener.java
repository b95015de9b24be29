/*
 * Pull-down refresh for the order list: it clears orders and redraws, resets pageIndex to 1,
 * starts loadOrders and hides the more button.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.BaseAdapter;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class MyShopOrderListRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final MyShopOrderListActivity activity;

    MyShopOrderListRefreshListener(MyShopOrderListActivity myorderlistactivity) {
        activity = myorderlistactivity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView pulltorefreshview) {
        activity.orders.clear();
        ((BaseAdapter) activity.orderAdapter).notifyDataSetChanged();
        activity.pageIndex = 1;
        activity.loadOrders();
        activity.moreButton.setVisibility(View.GONE);
    }
}
