/*
 * Pull-down refresh on the customer detail screen. It empties workList and redraws the adapter so
 * the old rows vanish at once, then resets paging to page 1 and reloads the works.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.widget.BaseAdapter;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class DetailRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
	final MyCustomerDetailActivity activity;

	DetailRefreshListener(MyCustomerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		activity.workList.clear();
		((BaseAdapter) activity.workAdapter).notifyDataSetChanged();
		activity.pageIndex = 1;
		activity.loadWorks();
	}
}
