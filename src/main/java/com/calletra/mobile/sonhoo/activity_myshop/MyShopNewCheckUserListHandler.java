/*
 * Parses one page of MyShopNewCheckUserListActivity's list reply. The JSON text arrives in
 * message.obj. A response_code of "1" saves total_results in itemCount and passes result to
 * parseUsers, while "0" toasts result.sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class MyShopNewCheckUserListHandler extends Handler {
    final MyShopNewCheckUserListActivity activity;

    MyShopNewCheckUserListHandler(MyShopNewCheckUserListActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject json = new JSONObject(message.obj.toString());
                JSONObject result = json.getJSONObject("result");
                // Only the strings "1" and "0" are acted on; other values leave the list
                // unchanged.
                Object response_code = json.get("response_code");
                if (response_code.equals("1")) {
                    activity.itemCount = result.getInt("total_results");
                    activity.parseUsers(result);
                } else if (response_code.equals("0")) {
                    String error_code = result.getString("sub_msg");
                    activity.showToast("温馨提示！", error_code);
                }
            } catch (JSONException e) {
                // A bad reply is only logged, with no message to the user.
                e.printStackTrace();
            }
        }
    }
}
