/*
 * Runs the uploader's forwarded callbacks on this handler's thread. what 1 starts the upload, 2
 * handles the upload reply and then closes the dialog, and 3 only closes it.
 */
package com.calletra.mobile.sonhoo.util;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final ImageUploader2 owner;

	MainHandler(ImageUploader2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.startUpload();
			break;
		case 2:
			String response = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
					+ ImageUploader.getLastUploadSeconds() + "秒";

			owner.handleUploadResult(msg.obj.toString());
			owner.dismissDialog();
			break;
		case 3:
			owner.dismissDialog();
			break;

		// what 4 and 5, sent by onTotalSize and onProgress, land here and are ignored.
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
