/*
 * Parses the JSON reply to a setting change on an address and shows the result as a warning. Code
 * "1" shows a fixed success text and "0" shows the server's sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class AddressUpdateResponseHandler extends Handler {
    final SonhooAddressUpdateActivity activity;

    AddressUpdateResponseHandler(SonhooAddressUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                JSONObject result = json.getJSONObject("result");
                if (json.get("response_code").equals("1")) {
                    this.activity.showWarning("设置成功");
                } else if (json.get("response_code").equals("0")) {
                    this.activity.showWarning(result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing result object is only printed, and the user sees no
                // message.
                e.printStackTrace();
            }
        }

    }
}
