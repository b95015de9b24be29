/*
 * Restarts the product list on a pull-down refresh. It clears and redraws the list, resets the
 * page to 1 and the stored total to 0, then requests the first page with parameters built by
 * initApp.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class ProductListRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

	final SonhooProductMActivity productActivity;

	ProductListRefreshListener(SonhooProductMActivity sonhooProductManagementActivity) {
		productActivity = sonhooProductManagementActivity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView paramPullToRefreshView) {
		// The list is cleared before the request, so the reply fills an empty list.
		productActivity.products.clear();
		productActivity.adapter.notifyDataSetChanged();
		productActivity.pageIndex = 1;
		// The total is taken again from the reply (handleProductList only sets it when unset).
		productActivity.itemCount = 0;
		productActivity.requestHelper.sendRequest(productActivity.initApp(), "http://api.market.example/api/get",
				productActivity.responseCallback);
	}
}
