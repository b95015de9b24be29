/*
 * Parses the JSON text carried by a message. When response_code equals "1", it hands the result
 * object to handleAddressResponse. A null obj does nothing, and parse errors are only printed.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class CartOrderJsonHandler extends Handler {
	final Cart_OrderActivity activity;

	CartOrderJsonHandler(final Cart_OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.obj != null) {
			JSONObject jsonObject = null;
			JSONObject jsonResult = null;
			try {
				jsonObject = new JSONObject(msg.obj.toString());
				// result is read before the code is checked, so a reply without it throws
				// JSONException whatever the code is.
				jsonResult = jsonObject.getJSONObject("result");
				// 请求成功
				if (jsonObject.get("response_code").equals("1")) {
					activity.handleAddressResponse(jsonResult);
				}

			} catch (final JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
