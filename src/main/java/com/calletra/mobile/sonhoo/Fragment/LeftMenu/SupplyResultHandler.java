/*
 * Handles the supply list reply. Code "1" sends the result object to parseProducts. Code "0" shows
 * the server's sub_msg. The views are rebuilt afterwards.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SupplyResultHandler extends Handler {
    final SupplyFragment fragment;

    SupplyResultHandler(SupplyFragment supplyFragment) {
        this.fragment = supplyFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // A missing "result" object throws here and skips both branches.
                JSONObject response = jsonObject.getJSONObject("result");

                if (jsonObject.get("response_code").equals("1")) {
                    fragment.parseProducts(response);
                } else if (jsonObject.get("response_code").equals("0")) {
                    fragment.showToast("温馨提示！", response.getString("sub_msg"));
                    fragment.initResources();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // initResources runs after every message, including a null body or a JSON error.
        fragment.initResources();
    }
}
