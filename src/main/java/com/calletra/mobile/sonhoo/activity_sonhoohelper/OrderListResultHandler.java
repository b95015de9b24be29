/*
 * Parses an order-list page posted to this handler: response_code "1" hands the result object to
 * parseOrders, "0" toasts result.sub_msg, and other codes are ignored.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class OrderListResultHandler extends Handler {
    final SonhooOrderListActivity activity;

    OrderListResultHandler(SonhooOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject response = new JSONObject(message.obj.toString());
                // A missing result object throws here, so neither branch runs and the exception is
                // only printed.
                JSONObject result = response.getJSONObject("result");
                // equals("1") matches only a string value; a numeric 1 in the JSON arrives as an
                // Integer and falls through both branches.
                if (response.get("response_code").equals("1")) {
                    activity.parseOrders(result);
                } else if (response.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
