/*
 * Pull-down refresh for the user list: it clears items and notifies the adapter before the
 * request. It then resets pageIndex to 1 and calls requestUsers so the first page is loaded fresh.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class MyShopNewCheckUserRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final MyShopNewCheckUserListActivity activity;

    MyShopNewCheckUserRefreshListener(MyShopNewCheckUserListActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView pulltorefreshview) {
        activity.items.clear();
        activity.adapter.notifyDataSetChanged();
        activity.pageIndex = 1;
        activity.requestUsers();
    }
}
