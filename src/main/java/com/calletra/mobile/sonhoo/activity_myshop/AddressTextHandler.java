/*
 * Builds a plain-text summary of every address in a JSON address-list reply and shows it in the
 * detail screen's sendAddressText view. It hides the loading bar once the text is set. Each entry
 * goes through a SetAddress with the same cleanString calls as the address list screen.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calletra.mobile.sonhoo.model.SetAddress;
import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddressTextHandler extends Handler {
	final MyCustomerDetailActivity activity;

	AddressTextHandler(MyCustomerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(msg.obj.toString());
			// A reply without result throws and ends in the catch block, so the loading bar stays
			// visible.
			JSONObject result = json.getJSONObject("result");
			if (json.get("response_code").equals("1")) {
				JSONArray list = result.getJSONArray("list");
				StringBuffer sb = new StringBuffer("");
				for (int i = 0, length = list.length(); i < length; i++) {
					JSONObject obj = list.getJSONObject(i);
					SetAddress address = new SetAddress();
					address.setId(obj.getInt("id"));
					address.setAddress(AppUtils.cleanString(obj.getString("address")));
					address.setName(AppUtils.cleanString(obj.getString("name")));
					address.setProvince(obj.getString("province"));
					address.setCity(AppUtils.cleanString(obj.getString("city")));
					address.setArea(AppUtils.cleanString(obj.getString("area")));
					address.setPhone(AppUtils.cleanString(obj.getString("phone")));
					address.setMobile(AppUtils.cleanString(obj.getString("mobile")));
					// blank line between consecutive addresses
					if (i > 0) {
						sb.append("\n\n");
					}
					// Each entry is a consignee line with the name and mobile separated by two
					// tabs, then province, city, area and street address run together with no
					// separators. Example: two addresses give a name line, an address line, a
					// blank line, a name line and an address line.
					sb.append("收货人:" + address.getName() + "\t\t" + address.getMobile() + "\n");
					sb.append(address.getProvince() + address.getCity() + address.getArea());
					sb.append(address.getAddress());
				}
				activity.loadingBar.setVisibility(View.GONE);
				activity.sendAddressText.setText(sb.toString());
			} else if (json.get("response_code").equals("0")) {
				activity.showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
