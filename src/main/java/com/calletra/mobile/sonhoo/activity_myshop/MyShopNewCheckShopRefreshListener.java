/*
 * Pull-down refresh for the check-shop staff list: it empties staffs and refreshes the adapter so
 * the list shows empty at once. It then resets pageIndex to 1 and requests the first page again.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class MyShopNewCheckShopRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final MyShopNewCheckShopListActivity activity;

    MyShopNewCheckShopRefreshListener(MyShopNewCheckShopListActivity mycheckstafflistactivity) {
        activity = mycheckstafflistactivity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView pulltorefreshview) {
        activity.staffs.clear();
        activity.staffAdapter.notifyDataSetChanged();
        activity.pageIndex = 1;
        activity.requestStaffs();
    }
}
