/*
 * Async HTTP callback for the order screen that moves a successful response onto the activity's
 * jsonHandler as a message, so parsing happens in that handler instead of here. Failure only hides
 * the loading indicator before the library's default failure handling runs.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 提交服务器请求回调
 */
class CartOrderHttpHandler extends
		AsyncHttpResponseHandler {
	final Cart_OrderActivity activity;

	CartOrderHttpHandler(final Cart_OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(final Throwable error,
			final String errorMessage) {
		// 隐藏加载进度
		activity.hideLoading();
		super.onFailure(error, errorMessage);
	}

	@Override
	public void onSuccess(final String content) {
		// 通知程序去处理返回的订单详情json数据
		Message msg = Message.obtain();
		msg.obj = content;
		activity.jsonHandler.sendMessage(msg);
	}
}
