/*
 * Parses a supply list reply after hiding the loading indicator. Code "1" hands the "result"
 * object to parseProducts, and code "0" shows its sub_msg in a toast. A null obj, another code or
 * a JSON error leaves the list unchanged, and the error is only logged.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SupplyListResponseHandler extends Handler {

	final SupplyListActivity activity;

	SupplyListResponseHandler(SupplyListActivity supplyListActivity) {
		activity = supplyListActivity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.hideLoading();
		if (message.obj != null)
			try {
				JSONObject jsonobject = new JSONObject(message.obj.toString());
				JSONObject jsonobject1 = jsonobject.getJSONObject("result");
				if (jsonobject.get("response_code").equals("1")) {
					activity.parseProducts(jsonobject1);
				} else if (jsonobject.get("response_code").equals("0"))
					activity.showToast("温馨提示！", jsonobject1.getString("sub_msg"));
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
	}
}
