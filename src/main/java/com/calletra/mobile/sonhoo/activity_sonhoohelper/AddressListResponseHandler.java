/*
 * Parses one page of the address-list reply and appends it to the activity's list. On
 * response_code "1", each entry of result.address_list becomes a SetAddress and total_results is
 * stored as itemCount. The more button and the empty view are then set from the combined size. On
 * "0" the sub_msg is shown as a toast.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calletra.mobile.sonhoo.model.SetAddress;
import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddressListResponseHandler extends Handler {
    final SonhooAddressListActivity activity;

    AddressListResponseHandler(SonhooAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject item = new JSONObject(msg.obj.toString());
                JSONObject result = item.getJSONObject("result");
                if (item.get("response_code").equals("1")) {
                    JSONArray addressArray = result.getJSONArray("address_list");
                    // itemCount is the server's total across all pages, not the length of this
                    // page, so the more-button check compares it with everything loaded so far.
                    this.activity.itemCount = result.getInt("total_results");
                    int len = addressArray.length();

                    // Entries are appended and never replaced, so a fresh load must clear
                    // addresses first. With 10 already loaded and a page of 10, the size becomes
                    // 20.
                    for (int i = 0; i < len; ++i) {
                        item = addressArray.getJSONObject(i);
                        SetAddress address = new SetAddress();
                        address.setId(item.getInt("id"));
                        // Most text fields pass through AppUtils.cleanString; province is stored
                        // as received.
                        address.setAddress(AppUtils.cleanString(item.getString("address")));
                        address.setName(AppUtils.cleanString(item.getString("name")));
                        address.setProvince(item.getString("province"));
                        address.setCity(AppUtils.cleanString(item.getString("city")));
                        address.setArea(AppUtils.cleanString(item.getString("county")));
                        address.setPostcode(AppUtils.cleanString(item.getString("post").trim()));
                        address.setPhone(AppUtils.cleanString(item.getString("phone")));
                        address.setMobile(AppUtils.cleanString(item.getString("mobile")));
                        address.setEmail(AppUtils.cleanString(item.getString("email")));
                        // isdefault must be an integer value, or the whole page stops with a
                        // JSONException.
                        address.setIsDefault(item.getInt("isdefault"));
                        this.activity.addresses.add(address);
                    }

                    // With total_results 25 and 25 addresses loaded, the more button is hidden.
                    if (this.activity.addresses.size() >= this.activity.itemCount) {
                        this.activity.moreButton.setVisibility(View.GONE);
                    }

                    this.activity.adapter.notifyDataSetChanged();
                    // The empty view shows only when no address is loaded at all.
                    if (this.activity.addresses.size() == 0) {
                        this.activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.emptyView.setVisibility(View.GONE);
                    }
                } else if (item.get("response_code").equals("0")) {
                    this.activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                // A parse failure partway through the loop leaves the earlier entries of the page
                // added, with no adapter refresh.
                e.printStackTrace();
            }
        }

    }
}
