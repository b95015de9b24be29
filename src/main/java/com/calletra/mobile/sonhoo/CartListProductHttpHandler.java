/*
 * Async HTTP callback for a request about one cart product, whose success body is handed to
 * handleDeleteResponse together with that product. Failure closes the shared LoadingDialog
 * directly and shows an error toast, while success hides loading through the activity.
 */
package com.calletra.mobile.sonhoo;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.widget.LoadingDialog;

class CartListProductHttpHandler extends AsyncHttpResponseHandler {
	final CartListActivity activity;
	/**
	 * The product is passed back unchanged, so the activity knows which entry the reply belongs
	 * to.
	 */
	private final Product product;

	CartListProductHttpHandler(final CartListActivity activity,
			final Product product) {
		this.activity = activity;
		this.product = product;
	}

	@Override
	public void onFailure(final Throwable error, final String content) {
		super.onFailure(error, content);
		// 隐藏加载进度
		LoadingDialog.dismiss();
		// 显示提示错误信息
		activity.showToast("温馨提示！", "请求出错");
		return;
	}

	@Override
	public void onSuccess(final String content) {
		// 隐藏加载进度
		activity.hideLoading();
		// 解析返回信息,判断是否删除成功
		activity.handleDeleteResponse(content, 2, product);
	}
}
