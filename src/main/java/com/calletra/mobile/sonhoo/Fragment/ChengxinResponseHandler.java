/*
 * Routes the outcome of an asynchronous HTTP request to Company_chengxinFragment. Both paths
 * dismiss the loading indicator first; a failure then shows a fixed error toast, and a success
 * hands the raw body to showCredit.
 */
package com.calletra.mobile.sonhoo.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ChengxinResponseHandler extends AsyncHttpResponseHandler
{
	final Company_chengxinFragment fragment;

	ChengxinResponseHandler(Company_chengxinFragment paramCompany_chengxinFragment)
	{
		this.fragment = paramCompany_chengxinFragment;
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
		this.fragment.showCredit(result);
	}
}
