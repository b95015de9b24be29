/*
 * On each message it hides the loading indicator, stamps the refresh time and shows msg.obj as a
 * toast.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class BuyListResponseHandler extends Handler {
	final BuyListActivity activity;

	BuyListResponseHandler(BuyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 隐藏等待动画
		this.activity.hideLoading();
		this.activity.updateRefreshTime();
		// msg.obj must be non-null here, since its toString() becomes the toast text.
		this.activity.showToast("温馨提示！", msg.obj.toString());
	}
}
