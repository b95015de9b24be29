/*
 * A listener is built for each list item with the adapter and that item's RegionInfo. A click
 * opens the message detail screen and passes the item's getPhone() value as the "CsonhooMessage"
 * extra.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.model.RegionInfo;

class SysMessageItemClickListener implements android.view.View.OnClickListener {

	final SonhooSysMessageListActivity.SysMessageAdapter adapter;

	SysMessageItemClickListener(SonhooSysMessageListActivity.SysMessageAdapter sysMessageAdapter, RegionInfo regionInfo) {
		adapter = sysMessageAdapter;
		sysMessage = regionInfo;
	}

	@Override
	public void onClick(View paramView) {
		Intent intent = new Intent(adapter.activity, SonhooSysMessageDetailActivity.class);
		intent.putExtra("CsonhooMessage", sysMessage.getPhone());
		adapter.activity.startActivity(intent);
	}

	/**
	 * This is fixed at construction, so each listener sends the value of the item it was made for.
	 */
	private final RegionInfo sysMessage;
}
