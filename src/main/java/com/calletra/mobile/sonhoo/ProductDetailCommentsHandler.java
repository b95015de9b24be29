/*
 * HTTP handler on the product detail screen that hands a successful reply body to
 * showProductProperties. Both outcomes hide loading only while the activity is not finishing.
 */
package com.calletra.mobile.sonhoo;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ProductDetailCommentsHandler extends AsyncHttpResponseHandler {
	final Product_detailActivity activity;

	ProductDetailCommentsHandler(Product_detailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Unlike the other detail handlers, a failure here shows no toast.
		super.onFailure(error, content);

		if (!this.activity.isFinishing()) {
			// 隐藏等待动画
			this.activity.hideLoading();
		}
	}

	@Override
	public void onSuccess(String content) {
		if (!this.activity.isFinishing()) {
			// 隐藏等待动画
			this.activity.hideLoading();
			this.activity.showProductProperties(content);
		}
	}
}
