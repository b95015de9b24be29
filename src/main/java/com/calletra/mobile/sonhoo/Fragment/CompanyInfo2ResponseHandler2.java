/*
 * Asynchronous HTTP handler: failure hides loading and toasts a fixed error text, and success
 * hides loading and passes the body to parseCompanyInfo.
 */
package com.calletra.mobile.sonhoo.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CompanyInfo2ResponseHandler2 extends AsyncHttpResponseHandler 
{

	final CompanyInfo2Fragment owner;
	
	CompanyInfo2ResponseHandler2(CompanyInfo2Fragment fragment)
	{
		owner = fragment;
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		owner.dismissLoading();		
		owner.showToast("温馨提示！", "请求出错");
	}

	@Override
	public void onSuccess(String s) {
		owner.dismissLoading();
		owner.parseCompanyInfo(s);
	}

}
