package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a list page reply. Code "1" hands "result" to parseOrders, and code "0" shows sub_msg. A
 * null body or JSONException leaves the list untouched.
 */
class OrderTaskListResultHandler extends Handler {

    final MyShopOrderTaskListActivity activity;

    OrderTaskListResultHandler(MyShopOrderTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject obj = new JSONObject(msg.obj.toString());
                JSONObject res = obj.getJSONObject("result");
                if (obj.get("response_code").equals("1")) {
                    activity.parseOrders(res);
                } else if (obj.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", res.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
