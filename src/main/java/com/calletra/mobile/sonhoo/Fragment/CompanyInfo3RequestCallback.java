/*
 * Adapts a ResultCallback to CompanyInfo3Fragment: each outcome hides loading and posts the raw
 * JSON string as a Message.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class CompanyInfo3RequestCallback implements ResultCallback
{

	final CompanyInfo3Fragment owner;
	
	CompanyInfo3RequestCallback(CompanyInfo3Fragment fragment)
	{
		owner = fragment;
	}
	
	@Override
	public void onSuccess(String json, ResponseData data) {
		owner.dismissLoading();
		Message msg = Message.obtain();
		msg.obj = json;
		owner.infoHandler.sendMessage(msg);		
	}

	@Override
	public void onFailure(String json, ResponseData data) {
		owner.dismissLoading();
		Message msg = Message.obtain();
		msg.obj = json;
		// Failure replies go to submitHandler, while success replies go to infoHandler.
		owner.submitHandler.sendMessage(msg);	
	}
}
