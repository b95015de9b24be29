/*
 * On pull-down it restarts the comment list at page 1, empties the current comments and sends a
 * fresh request whose result goes to the activity's requestCallback.
 */
package com.calletra.mobile.sonhoo;

import cn.trinea.android.common.view.DropDownListView;

class ProductCommentRefreshListener implements DropDownListView.OnDropDownListener {
	final ProductCommentActivity activity;

	ProductCommentRefreshListener(ProductCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDropDown() {
		this.activity.pageNo = 1;
		this.activity.comments.clear();

		// 请求数据
		this.activity.requestHelper.sendRequest(this.activity.initApp(),
				"http://api.market.example/api/get",
				this.activity.requestCallback);
	}

}
