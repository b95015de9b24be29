/*
 * Pay button listener with three paths. An empty tip first creates the order through requestPay
 * and sets isLoading2. Otherwise, an order quantity of 0 sends the pay-method parameters to the
 * server behind a progress dialog, and any other quantity launches the payment plugin directly.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

/**
 * 调用插件支付
 */
class UnionpayPayClickListener implements View.OnClickListener {
	final UnionpayActivity activity;

	UnionpayPayClickListener(final UnionpayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// tip must be non-null here, since equals is called on it.
		if (activity.tip.equals("")) {
			/** 添加订单到后台 */
			activity.requestPay();
			// The flag is set only after requestPay returns, so it is still unset during that
			// call.
			activity.isLoading2 = true;
		} else {
			/** 交款订单 */
			if (activity.order.getQuantity() == 0) {
				// 创建RequestHelper实例
				activity.requestHelper = activity
						.createRequestHelper();
				// 显示交款加载动画
				activity.showProgressWithRequest(
						0, "正在加载中,请稍等...",
						activity.requestHelper);
				// 生成交款所需的订单信息,并向服务器发送请求(这里使用公共发送请求回调)
				activity.requestHelper
						.sendRequest(activity
								.buildPayMethodParams(),
								"http://api.market.example/api/get",
								activity.resultCallback);
			} else {
				activity.launchPlugin();
			}
		}
	}
}
