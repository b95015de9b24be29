/*
 * Receives a location fix and keeps it both on the fragment and as the app-wide lastLocation. It
 * then sets loadingFlag and starts a header refresh unless the fragment has already loaded.
 */
package com.calletra.mobile.sonhoo.Fragment;

import com.baidu.location.BDLocation;
import com.calletra.mobile.sonhoo.callback.LocationCallback;

class TuijianCompanyLocationListener implements LocationCallback {
    final TuijianCompanyFragment fragment;

    TuijianCompanyLocationListener(TuijianCompanyFragment tuijianCompanyFragment) {
        this.fragment = tuijianCompanyFragment;
    }

    public void onLocation(BDLocation location) {
        this.fragment.location = location;
        // Setting lastLocation lets the next onHeaderRefresh in TuijianCompanyRefreshListener send
        // the company request instead of asking for a location again.
        this.fragment.app.lastLocation = location;
        this.fragment.loadingFlag = true;
        if (!this.fragment.loaded) {
            this.fragment.refreshView2.startHeaderRefresh();
        }
    }
}
