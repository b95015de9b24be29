/*
 * Parses the JSON reply to an add-customer request. A string response_code of "1" reports success
 * and clears the form's location, address text and selected products. A "0" shows the server's
 * sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class AddCustomerResultHandler extends Handler {
    final MyCustomserAddActivity activity;

    AddCustomerResultHandler(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                // "result" is read before the code is checked. A reply without a result object
                // therefore throws JSONException, which is only logged, and the user sees nothing.
                JSONObject body = new JSONObject(message.obj.toString());
                JSONObject result = body.getJSONObject("result");
                if (body.get("response_code").equals("1")) {
                    activity.showShortToast("增加客户成功");
                    // The next customer added from this form starts without this one's place and picked contacts.
                    activity.app.location = null;
                    activity.locAddressView.setText("");
                    activity.selectedProducts.clear();
                } else if (body.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }
}
