/*
 * Parses the JSON reply to an address edit. A response_code of "1" opens a confirm dialog that
 * holds an intent to SonhooAddressListActivity, and "0" shows result.sub_msg as a warning.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class AddressUpdateResultHandler extends Handler {
    final SonhooAddressUpdateActivity activity;

    AddressUpdateResultHandler(SonhooAddressUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                // result is read before the code is checked, so a reply without it throws, and
                // even a success code then shows nothing.
                JSONObject result = json.getJSONObject("result");
                if (json.get("response_code").equals("1")) {
                    Intent intent = new Intent(this.activity, SonhooAddressListActivity.class);
                    this.activity.showConfirmDialog("温馨提示！", "修改成功", -1, intent);
                } else if (json.get("response_code").equals("0")) {
                    this.activity.showWarning(result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
