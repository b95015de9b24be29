/*
 * Parses a seller order-list page posted to this handler: response_code "1" passes the result
 * object to appendOrders, "0" toasts result.sub_msg, and other codes are ignored.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class OrderSellerListResultHandler extends Handler {
    final SonhooOrderSellerListActivity activity;

    OrderSellerListResultHandler(SonhooOrderSellerListActivity activity) {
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
                // Only a string "1" matches; a numeric code arrives as an Integer and falls
                // through.
                if (response.get("response_code").equals("1")) {
                    activity.appendOrders(result);
                } else if (response.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
