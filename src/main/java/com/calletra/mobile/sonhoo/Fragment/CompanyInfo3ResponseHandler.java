/*
 * Routes the outcome of an asynchronous HTTP request to CompanyInfo3Fragment. Both paths dismiss
 * the loading indicator; a failure then shows a fixed error toast, and the raw success body goes
 * straight to fillFields.
 */
package com.calletra.mobile.sonhoo.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CompanyInfo3ResponseHandler extends AsyncHttpResponseHandler
{
	final CompanyInfo3Fragment fragment;

	CompanyInfo3ResponseHandler(CompanyInfo3Fragment paramCompanyInfo3Fragment)
	{
		this.fragment = paramCompanyInfo3Fragment;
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
		this.fragment.fillFields(result);
	}
}
