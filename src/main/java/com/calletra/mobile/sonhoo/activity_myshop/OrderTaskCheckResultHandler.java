package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the check-page reply. Code "1" hands the "result" object to showOrderDetail, and "0" shows
 * sub_msg. Other codes are ignored, and JSON errors are only printed.
 */
class OrderTaskCheckResultHandler extends Handler {

    final MyShopOrderTaskCheckActivity activity;

    OrderTaskCheckResultHandler(MyShopOrderTaskCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject obj = new JSONObject(msg.obj.toString());
                JSONObject res = obj.getJSONObject("result");
                if (obj.get("response_code").equals("1")) {
                    activity.showOrderDetail(res);
                } else if (obj.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", res.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
