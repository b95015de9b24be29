/*
 * Hides loading as soon as a request ends, then forwards the string as a pooled message to one of
 * two handlers: failures go to userInfoHandler and successes go to submitHandler, which process
 * them on their own threads.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class MessageRequestCallback	implements	ResultCallback
{
	final TuijianBuyMessageActivity activity;
	
	MessageRequestCallback(TuijianBuyMessageActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(String s, ResponseData responseData)
	{
		activity.hideLoading();
		Message message = Message.obtain();
		message.obj = s;
		activity.userInfoHandler.sendMessage(message);
	}

	@Override
	public void onSuccess(String s, ResponseData responseData)
	{
		activity.hideLoading();
		Message message = Message.obtain();
		message.obj = s;
		activity.submitHandler.sendMessage(message);
	}
}
