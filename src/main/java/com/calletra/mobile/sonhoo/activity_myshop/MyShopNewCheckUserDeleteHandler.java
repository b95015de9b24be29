/*
 * Handles the reply to deleting an entry in MyShopNewCheckUserListActivity. On response_code "1"
 * it drops items[position] and refreshes the adapter. When the activity's flag is 1, it first
 * copies that entry's level into the app user's order count. On "0" the server's sub_msg is
 * toasted, and malformed JSON is only logged.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.ShopItem;

import org.json.JSONException;
import org.json.JSONObject;

class MyShopNewCheckUserDeleteHandler extends Handler {
    final MyShopNewCheckUserListActivity activity;

    MyShopNewCheckUserDeleteHandler(MyShopNewCheckUserListActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject json = new JSONObject(message.obj.toString());
                JSONObject result = json.getJSONObject("result");
                Object response_code = json.get("response_code");
                if (response_code.equals("1")) {
                    if (activity.flag == 1) {
                        // Read before the removal below, because afterwards position would point
                        // at the next entry or past the end.
                        ShopItem u = activity.items.get(activity.position);
                        activity.app.getUserInfo().setOrderCount(u.getLevel());
                    }
                    activity.items.remove(activity.position);
                    activity.adapter.notifyDataSetChanged();
                } else if (response_code.equals("0")) {
                    String error_code = result.getString("sub_msg");
                    activity.showToast("温馨提示！", error_code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
