/*
 * Handles a user info reply for MyShopOrderDetailActivity. On response_code "1" it parses
 * result.user_info into a ShopItem, stores it as the app's user and then calls loadOrder. On "0"
 * it toasts result.sub_msg. A JSON error is logged and reported with a generic data-error toast.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MyShopOrderUserInfoHandler extends Handler {
    final MyShopOrderDetailActivity activity;

    MyShopOrderUserInfoHandler(MyShopOrderDetailActivity myorderdetailactivity) {
        super();
        activity = myorderdetailactivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject json = new JSONObject(message.obj.toString());
                JSONObject result = json.getJSONObject("result");
                Object response_code = json.get("response_code");
                if (response_code.equals("1")) {
                    // A missing "user_info" object throws into the catch, so loadOrder is not
                    // called.
                    ShopItem u = SonhooUtils.parseUser(result.getJSONObject("user_info"));
                    // Stored before loadOrder is called, so any read of the app's user inside it
                    // gets the new value.
                    activity.app.setUserInfo(u);
                    activity.loadOrder();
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
