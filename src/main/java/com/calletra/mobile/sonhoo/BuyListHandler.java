/*
 * Turns a buy-list reply carried in a Message into UI updates on BuyListActivity: loading is
 * hidden, the JSON is parsed, and response_code "1" passes "result" to parseBuyList while "0"
 * toasts its sub_msg.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class BuyListHandler extends Handler {
	final BuyListActivity activity;
	BuyListHandler (BuyListActivity buylistactivity) {
		super();
		activity = buylistactivity;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			try {
				activity.hideLoading();
				String jsonDataString = msg.obj.toString();
				JSONObject jsonObject = new JSONObject(jsonDataString);
				// Read before the code check, so a reply lacking "result" ends in the catch with
				// no toast.
				JSONObject result = jsonObject.getJSONObject("result");
				if (jsonObject.get("response_code").equals("1")) {
					activity.parseBuyList(result);
				} else if (jsonObject.get("response_code").equals("0")) {
					activity.showToast("温馨提示！", result.getString("sub_msg"));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
