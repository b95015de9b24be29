/*
 * Parses the JSON reply to an address deletion and, on success, drops the row the user picked from
 * the list.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class AddressDeleteResponseHandler extends Handler {
    final SonhooAddressListActivity activity;

    AddressDeleteResponseHandler(SonhooAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                JSONObject result = json.getJSONObject("result");
                if (json.get("response_code").equals("1")) {
                    this.activity.showToast("温馨提示！", "删除成功");
                    // Removal uses the index selectedPosition, which must still point at the
                    // deleted row; the adapter refresh after it keeps the list view in step with
                    // the data.
                    this.activity.addresses.remove(this.activity.selectedPosition);
                    this.activity.adapter.notifyDataSetChanged();
                } else if (json.get("response_code").equals("0")) {
                    // A "0" code leaves the list untouched and shows the server's sub_msg.
                    this.activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
