package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class RefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final SonhooAddressListActivity activity;

    RefreshListener(SonhooAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // pageIndex resets to 1 and the list is cleared before loading, because loaded pages are
        // appended.
        this.activity.pageIndex = 1;
        this.activity.addresses.clear();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.loadAddressList();
    }
}
