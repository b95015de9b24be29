/*
 * Interprets the server reply to closing an order in MyShopOrderDetailActivity. A response_code of
 * "1" shows a success warning and "0" toasts result.sub_msg. Any JSON error is logged and reported
 * with a generic data-error toast, and a null message.obj is ignored.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class MyShopOrderCloseHandler extends Handler {
    final MyShopOrderDetailActivity activity;

    MyShopOrderCloseHandler(MyShopOrderDetailActivity myorderdetailactivity) {
        super();
        activity = myorderdetailactivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject json = new JSONObject(message.obj.toString());
                // "result" is required even on success; without it the reply ends in the catch's
                // message.
                JSONObject result = json.getJSONObject("result");
                Object response_code = json.get("response_code");
                // The code is compared as a string, so a numeric 1 or any other value shows
                // nothing.
                if (response_code.equals("1")) {
                    activity.showWarning("订单关闭成功");
                } else if (response_code.equals("0")) {
                    String error_code = result.getString("sub_msg");
                    activity.showToast("温馨提示！", error_code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast("温馨提示！", "数据异常，请稍后重试");
            }
        }
    }
}
