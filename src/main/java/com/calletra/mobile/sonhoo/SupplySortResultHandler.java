/*
 * Parses a successful second-level sort reply. The result object goes to parseSortList when
 * response_code is "1", sub_msg is shown when it is "0", and loading and the header refresh always
 * end.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SupplySortResultHandler extends Handler {

    SupplySortResultHandler(SupplySortActivity supplySortActivity) {
        this.activity = supplySortActivity;
    }

    public void handleMessage(final Message msg) {
        if (msg.obj != null) {
            try {
                activity.hideLoading();
                final JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // getJSONObject throws when result is missing or is not an object, so such a reply
                // skips both branches and the catch only logs it.
                final JSONObject result = jsonObject.getJSONObject("result");
                // equals compares with the String "1", so a numeric response_code matches neither
                // branch.
                if (jsonObject.get("response_code").equals("1")) {
                    activity.parseSortList(result);
                } else if (jsonObject.get("response_code").equals("0")) {
                    activity.showMessageDialog("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.finishLoading();
        // This runs after a null msg.obj or a JSONException too, so the pull-to-refresh header is
        // marked complete in every handled case.
        activity.pullToRefreshView.onHeaderRefreshComplete();
    }

    final SupplySortActivity activity;
}
