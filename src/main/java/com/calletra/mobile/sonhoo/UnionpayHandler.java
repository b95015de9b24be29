/*
 * Handles the reply to the payment order request. It hides loading first, then parses the message
 * text as JSON. response_code "1" launches the payment plugin through the activity, "0" toasts
 * result.sub_msg, and parse errors are only printed.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理下单请求的返回结果
 */
class UnionpayHandler extends Handler {
	final UnionpayActivity activity;

	UnionpayHandler(final UnionpayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		activity.hideLoading();
		if (msg.obj != null) {
			JSONObject jsonObject = null;
			JSONObject jsonResult = null;
			try {
				jsonObject = new JSONObject(msg.obj.toString());
				// result must be present even when the code is "1", because it is read before the
				// code check.
				jsonResult = jsonObject.getJSONObject("result");
				if (jsonObject.get("response_code").equals("1")) {
					activity.launchPlugin();
				}
				// 请求失败
				else if (jsonObject.get("response_code").equals("0")) {
					activity.showToast("温馨提示！",
							jsonResult.getString("sub_msg"));
				}

			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
