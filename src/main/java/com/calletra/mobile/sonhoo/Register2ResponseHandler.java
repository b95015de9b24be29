/*
 * HTTP handler for the second registration step: success hides loading and passes the body to
 * handleResponse with 2, and failure shows an error toast; both skip UI work once the activity is
 * finishing.
 */
package com.calletra.mobile.sonhoo;

import com.loopj.android.http.AsyncHttpResponseHandler;

class Register2ResponseHandler extends AsyncHttpResponseHandler {
	final Register2Activity activity;

	Register2ResponseHandler(Register2Activity activity) {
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

			this.activity.handleResponse(content, 2);
		}
	}
}
