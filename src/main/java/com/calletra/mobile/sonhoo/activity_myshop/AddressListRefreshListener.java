/*
 * Pull-down refresh for the address list. It resets paging to page 1 and clears and redraws the
 * rows at once, before the new page arrives, then asks the activity to load again.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class AddressListRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
	final MyCustomerAddressListActivity activity;

	AddressListRefreshListener(MyCustomerAddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		activity.pageIndex = 1;
		activity.addressList.clear();
		activity.adapter.notifyDataSetChanged();
		activity.loadAddresses();
	}
}
