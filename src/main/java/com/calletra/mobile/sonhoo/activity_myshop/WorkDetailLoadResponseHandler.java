/*
 * Async HTTP callback for loading a work's details. Both outcomes return early while the activity
 * is finishing, so a closing screen gets no toast, loading change or message. Otherwise a failure
 * shows an error toast, and a success posts the raw body as msg.obj to loadHandler.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class WorkDetailLoadResponseHandler extends AsyncHttpResponseHandler
{
	WorkDetailLoadResponseHandler(MyWorkDetailActivity paramWorkDetailActivity)
	{
		this.workDetailActivity = paramWorkDetailActivity;
	}

	public void onFailure(Throwable paramThrowable, String paramString) {
    super.onFailure(paramThrowable, paramString);
    if (this.workDetailActivity.isFinishing()) {
      return;
    }
    this.workDetailActivity.hideLoading();
    this.workDetailActivity.showToast("温馨提示！", "请求出错");
  }

	public void onSuccess(String paramString) {
    if (this.workDetailActivity.isFinishing()) {
      return;
    }
    this.workDetailActivity.hideLoading();
    Message localMessage = Message.obtain();
    localMessage.obj = paramString;
    this.workDetailActivity.loadHandler.sendMessage(localMessage);
  }

	final MyWorkDetailActivity workDetailActivity;
}
