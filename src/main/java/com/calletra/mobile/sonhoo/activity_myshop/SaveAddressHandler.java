/*
 * Handles the server reply to saving a customer address. On code 1 it shows a confirmation dialog
 * carrying an intent for SonhooAddressListActivity. On code 0 it shows the server's sub_msg as a
 * toast.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooAddressListActivity;

import org.json.JSONException;
import org.json.JSONObject;

class SaveAddressHandler extends Handler {
	final MyCustomerAddressAddActivity activity;

	SaveAddressHandler(MyCustomerAddressAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				// result is read before the response code, so a reply lacking it is only logged in
				// the catch block and shows nothing.
				JSONObject result = json.getJSONObject("result");
				if (json.get("response_code").equals("1")) {
					Intent intent = new Intent(activity, SonhooAddressListActivity.class);
					activity.showConfirmDialog("温馨提示！", "修改成功", -1, intent);
				} else if (json.get("response_code").equals("0")) {
					activity.showToast("温馨提示！", result.getString("sub_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
