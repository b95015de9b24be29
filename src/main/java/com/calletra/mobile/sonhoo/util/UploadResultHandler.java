/*
 * Passes the upload-init reply to handleInitResponse on this handler's thread.
 */
package com.calletra.mobile.sonhoo.util;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class UploadResultHandler extends Handler {
	final ImageUploader2 owner;

	UploadResultHandler(ImageUploader2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.obj != null) {
			try {
				// Because it is parsed here first, text that is not a JSON object is logged and
				// dropped before handleInitResponse sees it.
				JSONObject obj = new JSONObject(msg.obj.toString());
				owner.handleInitResponse(msg.obj.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
