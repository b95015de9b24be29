package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class RefreshListener implements PullToRefreshView.OnRefreshListener {
    final SonhooAddressListActivity activity;

    RefreshListener(SonhooAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        // page resets to 1 and the list is cleared before loading, because loaded pages are
        // appended.
        this.activity.page = 1;
        this.activity.addresses.clear();
        this.activity.loadAddressList();
    }
}
