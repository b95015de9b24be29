/*
 * After a successful edit reply, rebuilds the customer from the form's current contents, not from
 * the server reply. It leaves the result in MyCustomerMlistActivity.pendingCustomer for the list
 * screen. Each field goes through the same setter CustomerDetailHandler used to fill the form, so
 * the two mappings must stay in step. A string response_code "0" toasts the server's sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.Customer;
import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class EditCustomerResultHandler extends Handler {
    final MyCustomserAddActivity activity;

    EditCustomerResultHandler(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject body = new JSONObject(message.obj.toString());
                JSONObject result = body.getJSONObject("result");
                if (body.get("response_code").equals("1")) {
                    activity.showShortToast("修改客户成功");
                    Customer customer = new Customer();
                    customer.setHobby(AppUtils.getTrimmedText(activity.addressEdit));
                    // Unlike the delete handler's marker, this pending customer has vip set to
                    // true and dealt left unset.
                    customer.setVip(true);
                    customer.setAddress(AppUtils.getTrimmedText(activity.faxEdit));
                    customer.setWechat(AppUtils.getTrimmedText(activity.mobileEdit));
                    customer.setSource(AppUtils.getTrimmedText(activity.nameEdit));
                    customer.setCompany(AppUtils.getTrimmedText(activity.remarkEdit));
                    customer.setBirthday(AppUtils.getTrimmedText(activity.emailEdit));
                    customer.setGender(activity.type);
                    // sortId must hold a decimal integer. A NumberFormatException is not caught by
                    // the JSONException clause and would escape handleMessage.
                    customer.setAge(Integer.parseInt(activity.sortId));
                    // The id comes from the customer the screen was opened with, not from any form
                    // field.
                    customer.setCustomerName(activity.customer.getCustomerName());
                    MyCustomerMlistActivity.pendingCustomer = customer;
                } else if (body.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }
}
