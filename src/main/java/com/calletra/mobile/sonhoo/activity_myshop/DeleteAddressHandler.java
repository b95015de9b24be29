/*
 * Handles the server reply to deleting an address. On code 1 it removes the row at the activity's
 * pendingPosition from addressList and refreshes the adapter. On code 0 it shows the server's
 * sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteAddressHandler extends Handler {
	final MyCustomerAddressListActivity activity;

	DeleteAddressHandler(MyCustomerAddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				JSONObject result = json.getJSONObject("result");
				if (json.get("response_code").equals("1")) {
					activity.showToast("温馨提示！", "删除成功");
					// pendingPosition must still name the deleted row, so addressList must not be
					// reordered while the request is pending.
					activity.addressList.remove(activity.pendingPosition);
					activity.adapter.notifyDataSetChanged();
				} else if (json.get("response_code").equals("0")) {
					activity.showToast("温馨提示！", result.getString("sub_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
