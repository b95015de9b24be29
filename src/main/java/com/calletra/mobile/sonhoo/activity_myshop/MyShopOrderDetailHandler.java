/*
 * Fills MyShopOrderDetailActivity from an order detail reply. The JSON text in message.obj is
 * parsed. A response_code of "1" passes result to fillOrder and "0" toasts result.sub_msg, while a
 * parse failure is logged and shown as a generic data-error toast. A null obj is ignored.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class MyShopOrderDetailHandler extends Handler {
    final MyShopOrderDetailActivity activity;

    MyShopOrderDetailHandler(MyShopOrderDetailActivity myorderdetailactivity) {
        super();
        activity = myorderdetailactivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject json = new JSONObject(message.obj.toString());
                // A reply without "result" throws here and is reported to the user, whatever the code.
                JSONObject result = json.getJSONObject("result");
                Object response_code = json.get("response_code");
                // Values other than the strings "1" and "0" leave the screen unchanged and show no
                // toast.
                if (response_code.equals("1")) {
                    activity.fillOrder(result);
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
