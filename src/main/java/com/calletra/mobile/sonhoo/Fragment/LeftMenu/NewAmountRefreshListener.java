/*
 * On pull-to-refresh, reloads messages through loadMessages when the app holds user info, and
 * otherwise only dismisses the loading indicator.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class NewAmountRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

    final NewAmountFragment fragment;

    NewAmountRefreshListener(NewAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (fragment.app.getUserInfo() != null) {
            fragment.loadMessages();
        } else {
            fragment.dismissLoading();
        }
    }
}
