/*
 * Handles a pull-down refresh of the nearby company list. When no load is in progress, it takes
 * the shared busy flag, resets paging to page 1, clears and redraws the list and hides the more
 * button. It then either asks for a location fix or sends the first-page request to the activity's
 * response callback.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;
import android.widget.BaseAdapter;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class NearbyRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

	final NearbyListActivity activity;

	NearbyRefreshListener(NearbyListActivity nearbyListActivity) {
		activity = nearbyListActivity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView paramPullToRefreshView) {
		// A refresh that arrives while busy is set only hides the loading indicator and starts
		// nothing.
		if (activity.busy) {
			activity.hideLoading();
		} else {

			activity.busy = true;
			activity.pageIndex = 1;
			activity.companies.clear();
			((BaseAdapter) activity.adapter).notifyDataSetChanged();
			activity.moreButton.setVisibility(View.GONE);
			// With no location yet, busy is cleared again so a later refresh is not blocked, and
			// only a location request is made.
			if (activity.app.location == null) {
				activity.busy = false;
				activity.locationClient.requestLocation();
			} else {
				activity.requestHelper.sendRequest(activity.buildRequestParams(), "http://api.market.example/api/get",
						activity.responseCallback);
			}
		}
	}
}
