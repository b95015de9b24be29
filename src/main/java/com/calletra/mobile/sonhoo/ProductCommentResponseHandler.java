/*
 * Parses a comment-list JSON reply: response_code 1 passes the result object to parseComments,
 * code 0 shows its sub_msg, and the update time is stamped whether or not parsing succeeds.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ProductCommentResponseHandler extends Handler {
	final ProductCommentActivity activity;

	ProductCommentResponseHandler(ProductCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null obj skips parsing and leaves the loading indicator showing; only the update time
		// changes.
		if (msg.obj != null) {
			try {
				// 隐藏等待动画
				this.activity.hideLoading();
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				JSONObject resultObject = jsonObject.getJSONObject("result");

				// get() returns the raw value, so only the JSON string "1" matches; a numeric 1 is
				// an Integer and falls through both branches.
				if (jsonObject.get("response_code").equals("1")) {
					this.activity.parseComments(resultObject);
				} else if (jsonObject.get("response_code").equals("0")) {
					String sub_msg = resultObject.getString("sub_msg");
					this.activity.showToast("温馨提示！", sub_msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		AppUtils.setUpdateTime(this.activity, this.activity.listView4);
	}
}
