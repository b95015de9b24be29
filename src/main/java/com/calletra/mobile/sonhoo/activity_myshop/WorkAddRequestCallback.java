/*
 * Routes the outcome of the work submit request back to the activity. Both paths hide loading
 * first. The body then goes as msg.obj to uploadHandler on success, or to errorHandler on failure,
 * so parsing and UI updates happen in those handlers. ResponseData is not read.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class WorkAddRequestCallback
  implements ResultCallback
{
	WorkAddRequestCallback(MyWorkAddActivity workAddActivity)
	{
		this.workAddActivity = workAddActivity;
	}

	public void onSuccess(String paramString, ResponseData paramResponseData)
	{
		this.workAddActivity.hideLoading();
		Message localMessage = Message.obtain();
		localMessage.obj = paramString;
		this.workAddActivity.uploadHandler.sendMessage(localMessage);
	}

	public void onFailure(String paramString, ResponseData paramResponseData)
	{
		this.workAddActivity.hideLoading();
		Message localMessage = Message.obtain();
		localMessage.obj = paramString;
		// errorHandler calls toString on obj, so a null failure string would throw there.
		this.workAddActivity.errorHandler.sendMessage(localMessage);
	}

	final MyWorkAddActivity workAddActivity;
}
