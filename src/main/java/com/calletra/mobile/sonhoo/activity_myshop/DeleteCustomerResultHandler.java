/*
 * Handles a delete reply that arrives on the add/edit screen. On a string response_code "1" it
 * toasts success and leaves a marker Customer, flagged as dealt, in the list screen's static
 * pendingCustomer. It then closes the top two activities through ActivityStack. On "0" it shows
 * the server's sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.Customer;
import com.calletra.mobile.sonhoo.util.ActivityStack;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteCustomerResultHandler extends Handler {
    final MyCustomserAddActivity activity;

    DeleteCustomerResultHandler(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject body = new JSONObject(message.obj.toString());
                JSONObject result = body.getJSONObject("result");
                if (body.get("response_code").equals("1")) {
                    activity.showToast("温馨提示！", "删除成功");
                    Customer customer = new Customer();
                    // The marker has no other field set. Dealt is the only data it carries to the
                    // list screen through the shared static field.
                    customer.setDealt(true);
                    MyCustomerMlistActivity.pendingCustomer = customer;
                    ActivityStack.finishTopTwo();
                } else if (body.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }
}
