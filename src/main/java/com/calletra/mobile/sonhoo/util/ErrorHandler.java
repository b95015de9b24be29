/*
 * Closes the uploader's dialog and shows the message's obj as a notice. obj must be non-null,
 * because toString is called on it.
 */
package com.calletra.mobile.sonhoo.util;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.ui.widget.LoadingDialog;

class ErrorHandler extends Handler {
	final ImageUploader2 owner;

	ErrorHandler(ImageUploader2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.dismissDialog();
		LoadingDialog.show(owner.context, owner.fragmentManager, msg.obj.toString());
	}
}
