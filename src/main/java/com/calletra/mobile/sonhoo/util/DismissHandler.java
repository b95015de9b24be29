/*
 * Closes the uploader's progress dialog for any message it receives, and reads nothing from the
 * message.
 */
package com.calletra.mobile.sonhoo.util;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final ImageUploader2 owner;

	DismissHandler(ImageUploader2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.dismissDialog();
		
	}

}
