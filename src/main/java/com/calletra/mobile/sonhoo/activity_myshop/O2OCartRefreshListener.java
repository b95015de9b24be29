package com.calletra.mobile.sonhoo.activity_myshop;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class O2OCartRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final O2OCartListActivity activity;

    O2OCartRefreshListener(O2OCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reset to page 1 and drop the loaded groups and products so the reload fills them again
        // from scratch.
        this.activity.pageIndex = 1;
        this.activity.groups.clear();
        this.activity.products.clear();
        this.activity.shopAdapter.notifyDataSetChanged();
        this.activity.loadCart();
    }
}
