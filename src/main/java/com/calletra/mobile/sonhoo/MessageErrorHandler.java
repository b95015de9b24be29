/*
 * Hides the message screen's loading view and toasts the message's text as the error, so the
 * message object must be non-null.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class MessageErrorHandler	extends	Handler
{
	final TuijianBuyMessageActivity activity;
	
	MessageErrorHandler(TuijianBuyMessageActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		activity.hideLoading();
		activity.showToast("温馨提示！", message.obj.toString());
	}
}
