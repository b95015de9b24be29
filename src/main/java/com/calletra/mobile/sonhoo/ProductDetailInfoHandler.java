/*
 * HTTP handler for the product detail request: on success the body is wrapped in a Message for
 * detailResponseHandler to parse, and failure hides loading and shows an error toast.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ProductDetailInfoHandler extends AsyncHttpResponseHandler {
	final Product_detailActivity activity;

	ProductDetailInfoHandler(Product_detailActivity activity) {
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

			// Message.obtain takes a pooled message; nothing is sent at all if the activity is
			// already finishing.
			Message msg = Message.obtain();
			msg.obj = content;

			// Content goes to detailResponseHandler rather than being parsed here.
			this.activity.detailResponseHandler.sendMessage(msg);
		}
	}
}
