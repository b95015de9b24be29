/*
 * Handler for a failed order request. It ignores the message contents, hides loading, shows a
 * generic error toast, and swaps the loading layout out for the refresh view.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CartOrderFailHandler extends Handler {
	final Cart_OrderActivity activity;

	CartOrderFailHandler(final Cart_OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		// 隐藏加载进度
		activity.hideLoading();
		// 显示提示错误信息
		activity.showToast("温馨提示！", "请求出错");
		/** 请求失败时切换显示 */
		activity.refreshView.setVisibility(View.VISIBLE);
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
