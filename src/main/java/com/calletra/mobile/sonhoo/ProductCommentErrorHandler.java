/*
 * Handles a failed comment request: it hides loading, shows the error text carried in msg.obj, and
 * still stamps listView4's update time just as the success handler does.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

class ProductCommentErrorHandler extends Handler {
	final ProductCommentActivity activity;

	ProductCommentErrorHandler(ProductCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		this.activity.hideLoading();
		this.activity.showToast("温馨提示！", msg.obj.toString());

		AppUtils.setUpdateTime(this.activity, this.activity.listView4);
	}
}
