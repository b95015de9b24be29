/*
 * Passes each message string straight to the update activity's handleUpdateResponse, with no
 * parsing or thread switch of its own.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.calletra.mobile.sonhoo.callback.MessageCallback;

class ProductUpdateCallback implements MessageCallback {

	ProductUpdateCallback(SonhooProductMUpdateActivity sonhooProductManagementUpdateActivity) {
		activity = sonhooProductManagementUpdateActivity;
	}

	final SonhooProductMUpdateActivity activity;

	@Override
	public void onMessage(String paramString) {
		activity.handleUpdateResponse(paramString);
	}
}
