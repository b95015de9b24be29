/*
 * Turns request outcomes into messages so they are handled on the activity's handlers: a failure
 * string goes to refreshHandler and a success body goes to loadHandler.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class MatchCompanyCallback	implements	ResultCallback
{
	final TuijianBuyMatchCompanyList activity;
	MatchCompanyCallback(TuijianBuyMatchCompanyList list)
	{
		super();
		activity = list;
	}

	@Override
	public void onFailure(String s, ResponseData responseData)
	{
		// Message.obtain takes a message from the shared pool instead of allocating one.
		Message message = Message.obtain();
		message.obj = s;
		activity.refreshHandler.sendMessage(message);
	}

	@Override
	public void onSuccess(String s, ResponseData responseData)
	{
		Message message = Message.obtain();
		message.obj = s;
		activity.loadHandler.sendMessage(message);
	}
}
