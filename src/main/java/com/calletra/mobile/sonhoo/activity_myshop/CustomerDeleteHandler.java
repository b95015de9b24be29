/*
 * Turns a delete-customer reply into changes on the customer list. A string response_code "1"
 * toasts success and drops the selected entry through removeSelected. A "0" toasts the server's
 * sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class CustomerDeleteHandler extends Handler {
    final MyCustomerMlistActivity activity;

    CustomerDeleteHandler(MyCustomerMlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject body = new JSONObject(message.obj.toString());
                JSONObject result = body.getJSONObject("result");
                // Only the JSON string "1" matches here. A numeric code would parse as an Integer,
                // match neither branch, and nothing would happen.
                if (body.get("response_code").equals("1")) {
                    activity.showToast("温馨提示！", "删除成功");
                    activity.removeSelected();
                } else if (body.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }
}
