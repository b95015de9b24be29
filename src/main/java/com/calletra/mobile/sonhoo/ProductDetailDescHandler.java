/*
 * HTTP handler for one product detail request: success hides loading and passes the body to
 * handleActionResult with tag 1, and failure shows a generic error toast.
 */
package com.calletra.mobile.sonhoo;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ProductDetailDescHandler extends AsyncHttpResponseHandler {
	final Product_detailActivity activity;

	ProductDetailDescHandler(Product_detailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);

		// The isFinishing check skips UI work when the reply arrives after the screen has started
		// closing.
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

			this.activity.handleActionResult(content, 1);
		}
	}
}
