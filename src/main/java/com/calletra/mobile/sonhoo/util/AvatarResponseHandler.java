/*
 * Handles the reply to the avatar photo-update post. A network failure closes the progress dialog
 * and shows a request-error notice. Success passes the body to handleAvatarResult.
 */
package com.calletra.mobile.sonhoo.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calletra.mobile.sonhoo.ui.widget.LoadingDialog;

class AvatarResponseHandler extends AsyncHttpResponseHandler {
	final ImageUploader2 owner;

	AvatarResponseHandler(ImageUploader2 owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);

		owner.dismissDialog();
		LoadingDialog.show(owner.context, owner.fragmentManager, "请求出错");
	}

	@Override
	public void onSuccess(String responseText) {

		if(owner.uploadType == 0){

			owner.dismissDialog();
		}
		owner.handleAvatarResult(responseText);
	}
}
