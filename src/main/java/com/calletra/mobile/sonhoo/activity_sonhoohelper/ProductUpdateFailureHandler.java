package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

/**
 * Shows a failure message, then closes the image uploader's dialog.
 */
class ProductUpdateFailureHandler extends Handler {

	final SonhooProductMUpdateActivity activity;

	ProductUpdateFailureHandler(SonhooProductMUpdateActivity sonhooProductManagementUpdateActivity) {
		activity = sonhooProductManagementUpdateActivity;
	}

	@Override
	public void handleMessage(Message message) {
		// obj must be non-null, or the toast throws and the dialog is never closed.
		activity.showToast("温馨提示！", message.obj.toString());
		activity.imagePicker.dismissDialog();
	}
}
