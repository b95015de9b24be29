/*
 * Shows a submit or upload error on the work-add screen. It hides loading, dismisses the upload
 * dialog if one was created, and toasts the message text.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

class WorkAddErrorHandler extends Handler
{
	WorkAddErrorHandler(MyWorkAddActivity workAddActivity)
	{
		this.workAddActivity = workAddActivity;
	}

	public void handleMessage(Message msg) {
    this.workAddActivity.hideLoading();
    if (this.workAddActivity.loadingHelper != null) {
      this.workAddActivity.loadingHelper.dismissDialog();
    }
    // msg.obj has to be non-null; WorkAddRequestCallback.onFailure posts its failure string here.
    String str = msg.obj.toString();
    this.workAddActivity.showToast("温馨提示！", str);
  }

	final MyWorkAddActivity workAddActivity;
}
