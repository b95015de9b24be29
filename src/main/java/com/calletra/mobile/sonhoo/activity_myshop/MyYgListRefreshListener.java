/*
 * On a pull-down refresh, clears the loaded employees and notifies the adapter so the empty list
 * shows, then sets pageIndex to 1 before calling loadList.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class MyYgListRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final MyYgListActivity activity;

    MyYgListRefreshListener(MyYgListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        this.activity.customers.clear();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.pageIndex = 1;
        this.activity.loadList();
    }
}
