/*
 * Ignores the message content: each message re-attaches the adapter to listView3 and tells it the
 * data changed, so the list redraws from the activity's current data.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class CompanyListUpdateHandler extends Handler {
	final MapCompanySearchActivity activity;

	CompanyListUpdateHandler(MapCompanySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		this.activity.listView3.setAdapter(this.activity.adapter);

		this.activity.adapter.notifyDataSetChanged();
	}
}
