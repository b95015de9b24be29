/*
 * Forwards each message string unchanged to the activity's handleResponse; its only state is the
 * activity reference.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import com.calletra.mobile.sonhoo.callback.MessageCallback;

class WorkAddMessageCallback
  implements MessageCallback
{
	WorkAddMessageCallback(MyWorkAddActivity workAddActivity)
	{
		this.workAddActivity = workAddActivity;
	}

	public void onMessage(String paramString)
	{
		this.workAddActivity.handleResponse(paramString);
	}

	final MyWorkAddActivity workAddActivity;
}
