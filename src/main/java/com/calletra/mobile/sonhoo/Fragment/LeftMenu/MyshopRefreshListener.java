/*
 * Pull-down on the shop page either sends a signed-out user to login or reloads the page for a
 * signed-in one.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class MyshopRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final MyshopFragment fragment;

    MyshopRefreshListener(MyshopFragment fragment) { this.fragment = fragment; }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // No stored user info is treated as signed out, so no profile refresh is attempted.
        if (fragment.app.getUserInfo() == null){
            fragment.login();
        } else {
            fragment.initResources();
        }
    }
}
