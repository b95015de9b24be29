/*
 * Parses a product-list JSON response from msg.obj. A response_code of "1" passes the result
 * object to parseProducts, and "0" shows result.sub_msg.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class MyshopProductListParseHandler extends Handler {

    final MyshopProductListFragment fragment;

    MyshopProductListParseHandler(MyshopProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject jsonMain = new JSONObject(msg.obj.toString());
                // result is read before the code is checked, so a body without it throws
                // JSONException and only prints a stack trace.
                JSONObject jsonObj = jsonMain.getJSONObject("result");

                if (jsonMain.get("response_code").equals("1")) {
                    fragment.parseProducts(jsonObj);
                } else if (jsonMain.get("response_code").equals("0")) {

                    fragment.showToast("温馨提示！", jsonObj.getString("sub_msg"));
                    fragment.dismissLoading();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Also runs after null input or a JSONException, so loading is dismissed on those paths.
        fragment.dismissLoading();
    }
}
