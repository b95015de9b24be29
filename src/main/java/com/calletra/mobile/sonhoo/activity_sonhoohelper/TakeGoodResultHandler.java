/*
 * Parses the take-goods response posted to this handler. response_code "1" opens a confirm dialog
 * with an Intent aimed at SonhooOrderListActivity. "0" toasts result.sub_msg, and other codes are
 * ignored.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class TakeGoodResultHandler extends Handler {
    final SonhooOrderTakeGoodActivity activity;

    TakeGoodResultHandler(SonhooOrderTakeGoodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject response = new JSONObject(message.obj.toString());
                // Read before the code check, so a response without a result object throws and is
                // only printed, even when the code is "1".
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1")) {
                    // The Intent is only built here and handed to showConfirmDialog along with -1.
                    Intent intent = new Intent(activity, SonhooOrderListActivity.class);
                    activity.showConfirmDialog("温馨提示！", "支付成功", -1, intent);
                } else if (response.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
