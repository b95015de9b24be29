/*
 * Adapts a ResultCallback to CompanyInfo2Fragment: each outcome hides loading and posts the raw
 * JSON string as a Message.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class CompanyInfo2RequestCallback implements ResultCallback
{

	final CompanyInfo2Fragment owner;
	
	CompanyInfo2RequestCallback(CompanyInfo2Fragment fragment)
	{
		owner = fragment;
	}
	
	@Override
	public void onSuccess(String json, ResponseData data) {
		owner.dismissLoading();
		Message msg = Message.obtain();
		msg.obj = json;
		owner.loadHandler.sendMessage(msg);		
	}

	@Override
	public void onFailure(String json, ResponseData data) {
		owner.dismissLoading();
		Message msg = Message.obtain();
		msg.obj = json;
		// Failure replies go to saveHandler, while success replies go to loadHandler.
		owner.saveHandler.sendMessage(msg);	
	}
}
