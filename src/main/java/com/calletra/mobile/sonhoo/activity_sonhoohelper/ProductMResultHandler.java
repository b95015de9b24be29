/*
 * Parses the product response posted to this handler: response_code "1" passes the result object
 * to handleProductList, "0" toasts result.sub_msg, and other codes are ignored.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class ProductMResultHandler extends Handler {
    final SonhooProductMActivity activity;

    ProductMResultHandler(SonhooProductMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                // Hidden before parsing, so the indicator is dismissed even when the JSON fails to
                // parse.
                activity.hideLoading();
                JSONObject response = new JSONObject(message.obj.toString());
                // A missing result object throws here, so even a "1" response reaches neither
                // branch.
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1")) {
                    activity.handleProductList(result);
                } else if (response.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
