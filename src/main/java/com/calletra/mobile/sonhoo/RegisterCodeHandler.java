/*
 * HTTP handler for one registration-screen request that passes replies to handleResponse with 1;
 * RegisterSubmitHandler uses the same method with 2, so the number tells the activity which reply
 * it got.
 */
package com.calletra.mobile.sonhoo;

import com.loopj.android.http.AsyncHttpResponseHandler;

class RegisterCodeHandler extends AsyncHttpResponseHandler {
	final RegisterActivity activity;

	RegisterCodeHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);

		if (!this.activity.isFinishing()) {
			// 隐藏等待动画
			this.activity.hideLoading();
			this.activity.showToast("温馨提示！", "请求出错");
		}
	}

	@Override
	public void onSuccess(String content) {
		if (!this.activity.isFinishing()) {
			// 隐藏等待动画
			this.activity.hideLoading();

			this.activity.handleResponse(content, 1);
		}
	}
}
