/*
 * On a drop-down pull, restarts the system message list from page 1. It clears and redraws the
 * list, then calls requestList to load it again.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import cn.trinea.android.common.view.DropDownListView;

class SysMessageRefreshListener implements DropDownListView.OnDropDownListener {

	final SonhooSysMessageListActivity activity;

	SysMessageRefreshListener(SonhooSysMessageListActivity sonhooSysMessageListActivity) {
		activity = sonhooSysMessageListActivity;
	}

	@Override
	public void onDropDown() {
		activity.pageIndex = 1;
		activity.messageList.clear();
		activity.adapter.notifyDataSetChanged();
		activity.requestList();
	}
}
