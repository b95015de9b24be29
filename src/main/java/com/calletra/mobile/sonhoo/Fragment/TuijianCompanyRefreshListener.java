/*
 * Reloads the recommended company list on a header pull. When checkLoginAndRedirect returns false,
 * it restarts at page 1, clears the list and chooses a request: with no cached location it asks
 * for one first; otherwise it sends the supply-tab or nearby query, and the reply goes to
 * requestCallback.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.widget.BaseAdapter;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.TuijianFragment;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class TuijianCompanyRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final TuijianCompanyFragment fragment;

    TuijianCompanyRefreshListener(TuijianCompanyFragment tuijianCompanyFragment) {
        this.fragment = tuijianCompanyFragment;
    }

    public void onHeaderRefresh(PullToRefreshView view) {
        if (!this.fragment.checkLoginAndRedirect()) {
            this.fragment.page = 1;
            this.fragment.companies.clear();
            ((BaseAdapter) this.fragment.adapter).notifyDataSetChanged();
            if (this.fragment.app.lastLocation == null) {
                // No request is sent yet. TuijianCompanyLocationListener stores lastLocation and,
                // while the fragment has not loaded, starts another header refresh, which then
                // takes one of the branches below.
                this.fragment.locationClient.requestLocation();
            } else if (this.fragment.position == TuijianFragment.SUPPLY_TAB) {
                this.fragment.apiClient.sendRequest(this.fragment.buildProductCompanyParams(), "http://api.tradeportal.example/api/get", this.fragment.requestCallback);
            } else {
                this.fragment.apiClient.sendRequest(this.fragment.buildNearbyCompanyParams(), "http://api.tradeportal.example/api/get", this.fragment.requestCallback);
            }
        }
    }
}
