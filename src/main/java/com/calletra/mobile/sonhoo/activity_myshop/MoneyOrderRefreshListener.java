package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.BaseAdapter;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class MoneyOrderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final MyMoneyOrderListActivity activity;

    MoneyOrderRefreshListener(MyMoneyOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Orders and their expand states are cleared, paging returns to page 1 and the more button is
        // hidden before the new request.
        activity.orders.clear();
        activity.expandStates.clear();
        ((BaseAdapter) activity.orderAdapter).notifyDataSetChanged();
        activity.pageIndex = 1;
        activity.moreButton.setVisibility(View.GONE);
        activity.requestOrders();
    }
}
