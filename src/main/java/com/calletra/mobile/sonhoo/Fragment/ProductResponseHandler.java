/*
 * Parses the product list reply: code "1" passes the result object to handleProducts, and "0"
 * toasts the server's sub_msg. The list's update time is stamped afterwards in every case.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ProductResponseHandler extends Handler {
    final ProductFragment fragment;

    ProductResponseHandler(ProductFragment productFragment) {
        this.fragment = productFragment;
    }

    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                this.fragment.dismissLoading();
                JSONObject response = new JSONObject(msg.obj.toString());
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1")) {
                    this.fragment.handleProducts(result);
                } else if (response.get("response_code").equals("0")) {
                    this.fragment.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                // A parse failure is only printed and the user gets no toast, although loading was
                // already dismissed once parsing began.
                e.printStackTrace();
            }
        }
        // This runs even when obj is null or parsing failed, so every reply sets the update time.
        AppUtils.setUpdateTime(this.fragment.context, this.fragment.listView);
    }
}
