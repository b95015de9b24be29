/*
 * Parses the JSON reply to an add-address request and tells the user the outcome. A response_code
 * of "1" opens a confirm dialog that carries an intent to SonhooAddressListActivity, and "0" shows
 * result.sub_msg as a warning.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class AddressAddResponseHandler extends Handler {
    final SonhooAddressAddActivity activity;

    AddressAddResponseHandler(SonhooAddressAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                JSONObject result = json.getJSONObject("result");
                // get returns the raw value, so only the JSON strings "1" or "0" match; a numeric
                // code shows nothing.
                if (json.get("response_code").equals("1")) {
                    Intent intent = new Intent(this.activity, SonhooAddressListActivity.class);
                    this.activity.showConfirmDialog("温馨提示！", "添加成功", -1, intent);
                } else if (json.get("response_code").equals("0")) {
                    this.activity.showWarning(result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                // A reply with no result or no response_code ends here and is only printed, so the
                // screen stays unchanged.
                e.printStackTrace();
            }
        }

    }
}
