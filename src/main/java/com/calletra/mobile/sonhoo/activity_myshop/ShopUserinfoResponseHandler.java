/*
 * Receives the async HTTP reply for the shop user info request. On failure it hides loading and
 * shows an error toast. On success it hides loading and posts the raw body string as msg.obj to
 * the activity's infoHandler, which does the parsing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ShopUserinfoResponseHandler extends AsyncHttpResponseHandler
{
	ShopUserinfoResponseHandler(MyShopUserinfoActivity paramUserinfoActivity)
	{
		userinfoActivity = paramUserinfoActivity;
	}

	public void onFailure(Throwable paramThrowable, String paramString)
	{
		super.onFailure(paramThrowable, paramString);
		userinfoActivity.hideLoading();
		userinfoActivity.showToast("温馨提示！", "请求出错");
	}

	public void onSuccess(String paramString)
	{
		userinfoActivity.hideLoading();
		Message localMessage = Message.obtain();
		localMessage.obj = paramString;
		userinfoActivity.infoHandler.sendMessage(localMessage);
	}

	final MyShopUserinfoActivity userinfoActivity;
}
