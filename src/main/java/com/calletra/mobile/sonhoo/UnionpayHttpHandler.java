/*
 * Async HTTP callback for the payment screen. Failure hides loading and toasts an error. Success
 * hides loading and hands the response to parsePayResult.
 */
package com.calletra.mobile.sonhoo;

import com.loopj.android.http.AsyncHttpResponseHandler;

class UnionpayHttpHandler extends AsyncHttpResponseHandler {
	final UnionpayActivity activity;

	UnionpayHttpHandler(final UnionpayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(final Throwable error, final String content) {
		super.onFailure(error, content);
		// 隐藏加载进度
		activity.hideLoading();
		// 显示提示错误信息
		activity.showToast("温馨提示！", "请求出错");
		return;
	}

	@Override
	public void onSuccess(final String content) {
		// 隐藏加载进度
		if (!activity.isFinishing()) {
			// Success handling is skipped while the activity is finishing, so a late reply does
			// not touch a closing screen.
			activity.hideLoading();
			activity.parsePayResult(content);
		}
	}
}
