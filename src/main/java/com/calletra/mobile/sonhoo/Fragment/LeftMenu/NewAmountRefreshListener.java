package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class NewAmountRefreshListener implements PullToRefreshView.OnRefreshListener {

    final NewAmountFragment fragment;

    NewAmountRefreshListener(NewAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        // Without a user, the refresh only ends the loading indicator, with no request and no
        // login prompt.
        if (fragment.app.getUser() != null) {
            fragment.loadData();
        } else {
            fragment.dismissLoading();
        }
    }
}
