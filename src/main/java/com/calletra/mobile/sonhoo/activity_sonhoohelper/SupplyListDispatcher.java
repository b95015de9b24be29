/*
 * Routes the supply list request outcome to the activity's handlers as Messages carrying the raw
 * reply string: success goes to loadHandler and failure to refreshHandler. No parsing or UI work
 * happens here.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class SupplyListDispatcher implements ResultCallback {

	final SupplyListActivity activity;

	SupplyListDispatcher(SupplyListActivity supplyListActivity) {
		activity = supplyListActivity;
	}

	@Override
	public void onSuccess(String paramString, ResponseData paramResponseData) {
		Message message = Message.obtain();
		message.obj = paramString;
		activity.loadHandler.sendMessage(message);
	}

	@Override
	public void onFailure(String paramString, ResponseData paramResponseData) {
		Message message = Message.obtain();
		message.obj = paramString;
		activity.refreshHandler.sendMessage(message);
	}
}
