/*
 * Parses a successful class-list reply. The result object goes to parseClassList when
 * response_code is "1", sub_msg is shown when it is "0", and the loading state always ends.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SearchClassListResultHandler extends Handler {

    SearchClassListResultHandler(SearchClassListActivity searchClassListActivity) {
        this.activity = searchClassListActivity;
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
                // branch, and any other code shows nothing.
                if (jsonObject.get("response_code").equals("1")) {
                    activity.parseClassList(result);
                } else if (jsonObject.get("response_code").equals("0")) {
                    activity.showMessageDialog("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This is reached after a null msg.obj or a JSONException too, so the loading state is
        // closed in those cases as well.
        activity.finishLoading();
    }

    final SearchClassListActivity activity;
}
