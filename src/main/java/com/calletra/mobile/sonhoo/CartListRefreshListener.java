/*
 * Header pull-to-refresh for the cart list. It resets paging to page 1, empties the shared group
 * and product lists, and redraws the adapter before asking the activity to request the cart again.
 */
package com.calletra.mobile.sonhoo;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

/**
 * 刷新购物清单listView
 */
class CartListRefreshListener implements
		PullToRefreshView.OnHeaderRefreshListener {
	final CartListActivity activity;

	CartListRefreshListener(final CartListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		activity.pageIndex = 1;
		// 清空原购物清单数据集合
		activity.group.clear();
		activity.products.clear();
		// Notifying here shows an empty list instead of stale rows while the new request runs.
		activity.groupAdapter.notifyDataSetChanged();
		// 刷新购物清单
		activity.requestCart();
	}
}
