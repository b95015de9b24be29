/*
 * Appends one page of employees from a list reply to MyYgListActivity and then refreshes the list,
 * the more button, the empty view and the count text. Each entry becomes a Customer whose fields
 * are reused: uid goes to customerName, name to source, type to gender and the cleaned mobile to
 * wechat.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calletra.mobile.sonhoo.model.Customer;
import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyYgListDataHandler extends Handler{
    final MyYgListActivity activity;

    MyYgListDataHandler(MyYgListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        Object obj = message.obj;

        try {
            if (obj != null) {
                JSONObject response = new JSONObject(message.obj.toString());
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1")) {
                    // itemCount is the server's total, not the page size, and it drives both the
                    // more-button check and the count text.
                    this.activity.itemCount = result.getInt("total_results");
                    JSONArray list = result.getJSONArray("list");
                    int length = list.length();

                    for(int i = 0; i < length; ++i) {
                        JSONObject item = list.getJSONObject(i);
                        Customer customer = new Customer();
                        customer.setCustomerName(item.getString("uid"));
                        customer.setSource(item.getString("name"));
                        customer.setGender(item.getInt("type"));
                        String mobile = item.getString("mobile");
                        customer.setWechat(AppUtils.cleanString(mobile));
                        // Entries are appended rather than replaced, so pages accumulate, and a
                        // header refresh clears the list before reloading.
                        this.activity.customers.add(customer);
                    }

                    // For example, with a total of 25 and 20 loaded the button stays, and when the
                    // next page of 5 brings the count to 25 it is hidden.
                    if (this.activity.customers.size() >= this.activity.itemCount) {
                        this.activity.moreButton.setVisibility(View.GONE);
                    }

                    if (this.activity.customers.size() == 0) {
                        this.activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.emptyView.setVisibility(View.GONE);
                    }

                    this.activity.adapter.notifyDataSetChanged();
                    this.activity.countView.setText("您有" + this.activity.itemCount + "个员工");
                    return;
                }

                // Codes are compared as strings, so a numeric response_code or any other value
                // falls through and the handler does nothing.
                if (response.get("response_code").equals("0")) {
                    this.activity.showToast("温馨提示！", result.getString("sub_msg"));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Entries appended before the parse error stay in the list, and the adapter is still
            // notified so they are shown.
            this.activity.adapter.notifyDataSetChanged();
        }

    }
}
