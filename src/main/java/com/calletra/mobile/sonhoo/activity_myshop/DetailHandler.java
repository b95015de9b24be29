/*
 * Parses a page of the customer's works from a JSON reply. On code 1 it stores total_results in
 * the activity's itemCount and passes the result object to parseWorkList. On code 0 it shows the
 * server's sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class DetailHandler extends Handler {
	final MyCustomerDetailActivity activity;

	DetailHandler(MyCustomerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				JSONObject result = json.getJSONObject("result");
				if (json.get("response_code").equals("1")) {
					activity.itemCount = result.getInt("total_results");
					activity.parseWorkList(result);
				} else if (json.get("response_code").equals("0")) {
					activity.showToast("温馨提示！", result.getString("sub_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
