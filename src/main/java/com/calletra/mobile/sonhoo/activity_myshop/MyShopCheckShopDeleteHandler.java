/*
 * Processes the server reply to deleting one staff entry in MyShopNewCheckShopListActivity. The
 * JSON body arrives as message.obj. A response_code of "1" removes the item at activity.position
 * from staffs and refreshes the adapter, while "0" shows result.sub_msg as a toast.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class MyShopCheckShopDeleteHandler extends Handler {
    final MyShopNewCheckShopListActivity activity;

    MyShopCheckShopDeleteHandler(MyShopNewCheckShopListActivity mycheckstafflistactivity) {
        super();
        activity = mycheckstafflistactivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject json = new JSONObject(message.obj.toString());
                JSONObject result = json.getJSONObject("result");
                Object response_code = json.get("response_code");
                // The code is compared as a string, so any other value, a JSON number included,
                // takes neither branch.
                if (response_code.equals("1")) {
                    // activity.position must still index the entry that was deleted.
                    activity.staffs.remove(activity.position);
                    activity.staffAdapter.notifyDataSetChanged();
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
