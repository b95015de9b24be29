/*
 * Handles the reply to MyWorkListActivity's delete request: it hides the loading view, then toasts
 * a failure or passes the body in a Message to the activity's deleteHandler.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class WorkListDeleteResponseHandler extends AsyncHttpResponseHandler
{
	WorkListDeleteResponseHandler(MyWorkListActivity paramWorkListActivity)
	{
		workListActivity = paramWorkListActivity;
	}

	public void onFailure(Throwable paramThrowable, String paramString)
	{
		// super.onFailure runs first so the base class's failure handling happens before the UI
		// updates.
		super.onFailure(paramThrowable, paramString);
		workListActivity.hideLoading();
		workListActivity.showToast("温馨提示！", "请求出错");
	}

	public void onSuccess(String paramString) {
    this.workListActivity.hideLoading();
    Message localMessage = Message.obtain();
    localMessage.obj = paramString;
    this.workListActivity.deleteHandler.sendMessage(localMessage);
  }

	/**
	 * Although declared at the end, this final field is set in the constructor, before either
	 * callback can run.
	 */
	final MyWorkListActivity workListActivity;
}
