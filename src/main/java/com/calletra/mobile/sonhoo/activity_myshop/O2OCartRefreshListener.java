package com.calletra.mobile.sonhoo.activity_myshop;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class O2OCartRefreshListener implements PullToRefreshView.OnRefreshListener {
    final O2OCartListActivity activity;

    O2OCartRefreshListener(O2OCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        // Reset to page 1 and drop the cached images and brands so the reload fills them again
        // from scratch.
        this.activity.pageIndex = 1;
        this.activity.imageCache.clear();
        this.activity.brandCache.clear();
        this.activity.loadProducts();
    }
}
