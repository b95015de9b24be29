/*
 * Handler that always hides loading and, when the message carries an object, toasts its text.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

/**
 * 提示错误信息
 */
class UnionpayMessageHandler extends Handler {
	final UnionpayActivity activity;

	UnionpayMessageHandler(final UnionpayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		// 隐藏加载进度
		activity.hideLoading();
		if (msg.obj != null) {
			activity.showToast("温馨提示！", msg.obj.toString());
		}
	}
}
