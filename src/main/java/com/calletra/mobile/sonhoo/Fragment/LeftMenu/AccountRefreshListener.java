/*
 * Pulling the account screen's header down reloads the user's profile by calling loadUserInfo on
 * the owning SonhooFragment, which starts the request that AccountResponseHandler later answers.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class AccountRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final SonhooFragment fragment;
    AccountRefreshListener(SonhooFragment fragment) { this.fragment = fragment; }

    /**
     * The header view passed in is not used; the refresh is marked complete only when
     * AccountResponseHandler receives a reply.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        fragment.loadUserInfo();
    }
}
