/*
 * Handler for the submitted order's reply that hides the loading animation and then passes the
 * message text to handleFreightResponse; msg.obj must be non-null.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

/**
 * 处理下单返回的订单信息
 */
class CartOrderSuccessHandler extends Handler {
	final Cart_OrderActivity activity;

	CartOrderSuccessHandler(final Cart_OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		/** 隐藏交款加载动画 */
		activity.hideLoading();
		/** 解析下单返回的订单信息 */
		activity.handleFreightResponse(msg.obj.toString());
	}
}
