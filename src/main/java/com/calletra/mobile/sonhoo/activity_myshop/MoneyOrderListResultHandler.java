/*
 * Parses an order-list reply for the money order screen. A string response_code "1" stores
 * total_results as itemCount and hands the result object to parseOrders. A "0" toasts the server's
 * sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class MoneyOrderListResultHandler extends Handler {
    final MyMoneyOrderListActivity activity;

    MoneyOrderListResultHandler(MyMoneyOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject body = new JSONObject(message.obj.toString());
                JSONObject result = body.getJSONObject("result");
                if (body.get("response_code").equals("1")) {
                    // getInt throws if total_results is missing or not numeric. parseOrders is
                    // then skipped, and the exception is only logged.
                    activity.itemCount = result.getInt("total_results");
                    activity.parseOrders(result);
                } else if (body.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }
}
