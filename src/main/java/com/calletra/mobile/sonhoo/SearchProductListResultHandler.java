/*
 * Parses a successful product-list reply. The result goes to handleProductList on response_code
 * "1" and sub_msg is shown on "0", while an unreadable reply shows a fixed retry message instead
 * of failing silently.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SearchProductListResultHandler extends Handler {

    SearchProductListResultHandler(SearchProductListActivity searchProductListActivity) {
        this.activity = searchProductListActivity;
    }

    public void handleMessage(final Message msg) {
        if (msg.obj != null) {
            try {
                activity.hideLoading();
                final JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // getJSONObject throws when result is missing or is not an object, so such a reply
                // goes to the catch and gets the fallback dialog.
                final JSONObject result = jsonObject.getJSONObject("result");
                // equals compares with the String "1", so a numeric response_code matches neither
                // branch, and any other code shows nothing.
                if (jsonObject.get("response_code").equals("1")) {
                    activity.handleProductList(result);
                } else if (jsonObject.get("response_code").equals("0")) {
                    activity.showMessageDialog("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showMessageDialog("温馨提示！", "数据加载失败，请稍后重试");
            }
        }
        // This is reached after a null msg.obj or a JSONException too, so the loading state is
        // closed in every handled case.
        activity.finishLoading();
    }

    final SearchProductListActivity activity;
}
