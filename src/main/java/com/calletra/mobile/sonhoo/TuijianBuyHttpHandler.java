/*
 * Async HTTP callback for the buy-message screen. Failure hides loading and toasts a generic
 * error. Success hides loading and forwards the raw response text as a message to the activity's
 * errorHandler for processing.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class TuijianBuyHttpHandler extends AsyncHttpResponseHandler {
	final TuijianBuyMessageActivity activity;

	TuijianBuyHttpHandler(final TuijianBuyMessageActivity activity) {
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
		activity.hideLoading();

		Message msg = Message.obtain();
		msg.obj = content;

		activity.errorHandler.sendMessage(msg);

	}
}
