/*
 * Parses a customer-list response that arrives as a Message and feeds the result back to
 * MyCustomerMlistActivity. On success it stores total_results in itemCount and passes the list
 * object to parseCustomers; on failure it shows sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class CustomerListHandler extends Handler {
	final MyCustomerMlistActivity mlistActivity;

	CustomerListHandler(final MyCustomerMlistActivity act) {
		this.mlistActivity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null)
			try {
				JSONObject obj = new JSONObject(msg.obj.toString());
				JSONObject result = obj.getJSONObject("result");
				// Only the string "1" counts as success, and the toast branch needs the string
				// "0", so any other code is ignored.
				String response_code = obj.get("response_code").equals("1") ? "1"
						: "0";
				if (response_code.equals("1")) {
					JSONObject jsonObj = result.getJSONObject("list");
					mlistActivity.itemCount = result.getInt("total_results");
					mlistActivity.parseCustomers(jsonObj);
				} else if (obj.get("response_code").equals("0")) {
					mlistActivity.showToast("温馨提示！", result.getString("sub_msg"));
				}
			} catch (JSONException e) {
				// A malformed body only prints the stack trace and leaves the activity unchanged.
				e.printStackTrace();
			}
	}
}
