/*
 * On a pull-down refresh, resets the page to 1, empties the product list and requests the first
 * page again through the activity's request callback.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class SupplyRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

	final SupplyListActivity activity;

	SupplyRefreshListener(SupplyListActivity supplyListActivity) {
		activity = supplyListActivity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView paramPullToRefreshView) {
		activity.pageIndex = 1;
		// The list is cleared before the request, so the reply fills an empty list.
		activity.products.clear();
		activity.requestHelper.sendRequest(activity.buildRequestParams(), "http://api.market.example/api/get",
				activity.requestCallback);
	}
}
