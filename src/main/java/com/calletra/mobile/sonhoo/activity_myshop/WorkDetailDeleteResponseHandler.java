/*
 * Async HTTP callback for deleting a work from the detail screen. Both outcomes hide loading. A
 * failure shows an error toast, and a success posts the raw body as msg.obj to deleteHandler for
 * parsing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class WorkDetailDeleteResponseHandler extends AsyncHttpResponseHandler
{
	WorkDetailDeleteResponseHandler(MyWorkDetailActivity paramWorkDetailActivity)
	{
		this.workDetailActivity = paramWorkDetailActivity;
	}

	public void onFailure(Throwable paramThrowable, String paramString)
	{
		super.onFailure(paramThrowable, paramString);
		this.workDetailActivity.hideLoading();
		this.workDetailActivity.showToast("温馨提示！", "请求出错");
	}

	public void onSuccess(String paramString) {
    this.workDetailActivity.hideLoading();
    Message localMessage = Message.obtain();
    localMessage.obj = paramString;
    this.workDetailActivity.deleteHandler.sendMessage(localMessage);
  }

	final MyWorkDetailActivity workDetailActivity;
}
