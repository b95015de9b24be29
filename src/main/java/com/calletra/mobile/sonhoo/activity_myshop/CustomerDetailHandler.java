/*
 * Turns a customer-detail reply into a Customer and copies its fields into the add screen's edit
 * form. Each server key goes in through the setter wired below and comes back out through the
 * matching getter, so both halves of a pair must change together. A string response_code "0"
 * toasts the server's sub_msg instead.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.Customer;
import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the edit form from a customer-detail reply; the sort spinner is set to the fetched sortid.
 */
class CustomerDetailHandler extends Handler {
    final MyCustomserAddActivity activity;

    CustomerDetailHandler(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject body = new JSONObject(message.obj.toString());
                JSONObject result = body.getJSONObject("result");
                if (body.get("response_code").equals("1")) {
                    Customer customer = new Customer();
                    // id and name are stored raw, while the other text fields pass through
                    // AppUtils.cleanString first.
                    customer.setCustomerName(result.getString("id"));
                    customer.setSource(result.getString("name"));
                    customer.setQq(AppUtils.cleanString(result.getString("qymc")));
                    customer.setNote(AppUtils.cleanString(result.getString("picture")));
                    customer.setHobby(AppUtils.cleanString(result.getString("address")));
                    customer.setWechat(AppUtils.cleanString(result.getString("mobile")));
                    customer.setBirthday(AppUtils.cleanString(result.getString("email")));
                    customer.setCompany(AppUtils.cleanString(result.getString("remaks")));
                    // getInt throws if type or sortid is missing or not numeric. That ends the
                    // fill before any form field is written.
                    customer.setGender(result.getInt("type"));
                    customer.setAge(result.getInt("sortid"));
                    customer.setAddress(AppUtils.cleanString(result.getString("fax")));
                    activity.addressEdit.setText(customer.getHobby());
                    activity.faxEdit.setText(customer.getAddress());
                    activity.mobileEdit.setText(customer.getWechat());
                    activity.nameEdit.setText(customer.getSource());
                    activity.remarkEdit.setText(customer.getCompany());
                    activity.emailEdit.setText(customer.getBirthday());
                    // The loop does not break, so when several sortList entries share a phone
                    // value, the last one wins. With no match, the spinner keeps its current
                    // selection.
                    for (int i = 0; i < activity.sortList.size(); i++) {
                        if (String.valueOf(customer.getAge()).equals(activity.sortList.get(i).getPhone())) {
                            activity.sortSpinner.setSelection(i);
                        }
                    }
                    // type becomes the spinner position directly; for example, type 2 selects the
                    // third entry.
                    activity.typeSpinner.setSelection(customer.getGender());
                    // Returning here skips the "0" check below.
                    return;
                }
                if (body.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }
}
