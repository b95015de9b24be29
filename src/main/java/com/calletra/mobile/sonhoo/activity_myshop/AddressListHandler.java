/*
 * Turns one page of the customer address list from a JSON reply into SetAddress rows and appends
 * them to the list activity's shared addressList. It then updates the adapter, the more button and
 * the empty view. The pull-to-refresh listener clears that list before reloading, so this handler
 * only ever appends.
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

class AddressListHandler extends Handler {
	final MyCustomerAddressListActivity activity;

	AddressListHandler(MyCustomerAddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				// result is read before the code is checked, so a reply without it goes straight
				// to the catch block. Only string values "1" and "0" match, because equals
				// compares against a String.
				JSONObject result = json.getJSONObject("result");
				if (json.get("response_code").equals("1")) {
					JSONArray list = result.getJSONArray("list");
					// total_results is the count across all pages, and is used below to decide
					// whether more pages remain.
					activity.itemCount = result.getInt("total_results");
					for (int i = 0, len = list.length(); i < len; i++) {
						JSONObject addressjson = list.getJSONObject(i);
						SetAddress address = new SetAddress();
						address.setId(addressjson.getInt("id"));
						address.setAddress(AppUtils.cleanString(addressjson.getString("address")));
						address.setName(AppUtils.cleanString(addressjson.getString("name")));
						address.setProvince(addressjson.getString("province"));
						address.setCity(AppUtils.cleanString(addressjson.getString("city")));
						address.setArea(AppUtils.cleanString(addressjson.getString("area")));
						address.setPhone(AppUtils.cleanString(addressjson.getString("phone")));
						address.setMobile(AppUtils.cleanString(addressjson.getString("mobile")));
						activity.addressList.add(address);
					}
					// Example: total_results 25 with pages of 10 keeps the button after 10 and 20
					// rows and hides it at 25.
					if (activity.addressList.size() >= activity.itemCount) {
						activity.moreButton.setVisibility(View.GONE);
					}
					activity.adapter.notifyDataSetChanged();
					if (activity.addressList.size() == 0) {
						activity.emptyView.setVisibility(View.VISIBLE);
					} else {
						activity.emptyView.setVisibility(View.GONE);
					}
				} else if (json.get("response_code").equals("0")) {
					activity.showToast("温馨提示！", result.getString("sub_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Rows parsed before the failing field stay in addressList, so the adapter is
				// still refreshed to show them.
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
