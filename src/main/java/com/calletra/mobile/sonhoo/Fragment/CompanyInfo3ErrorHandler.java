/*
 * Handler that hides the owning fragment's loading indicator, then shows a toast whose text is the
 * message object.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

class CompanyInfo3ErrorHandler extends Handler
{
	final CompanyInfo3Fragment owner;
	
	CompanyInfo3ErrorHandler(CompanyInfo3Fragment fragment) {
		owner = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		owner.dismissLoading();
		owner.showToast("温馨提示！", message.obj.toString());
	}
}
