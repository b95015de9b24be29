/*
 * Receives the asynchronous HTTP outcome for LeftSlidingMenuFragment. Both paths dismiss the
 * loading indicator. A failure shows a fixed error toast, and a success wraps the raw body in a
 * pooled Message sent to the fragment's messageHandler.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MenuResponseHandler extends AsyncHttpResponseHandler
{
	final LeftSlidingMenuFragment fragment;

	MenuResponseHandler(LeftSlidingMenuFragment paramLeftSlidingMenuFragment)
	{
		this.fragment = paramLeftSlidingMenuFragment;
	}

	@Override
	public void onFailure(Throwable paramThrowable, String paramString)
	{
		super.onFailure(paramThrowable, paramString);
		this.fragment.dismissLoading();

		this.fragment.showToast("温馨提示！", "请求出错");
	}

	@Override
	public void onSuccess(String result)
	{
		this.fragment.dismissLoading();
		Message locMessage = Message.obtain();
		locMessage.obj = result;
		this.fragment.messageHandler.sendMessage(locMessage);
	}
}
