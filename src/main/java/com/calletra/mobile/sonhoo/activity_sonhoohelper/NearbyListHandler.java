/*
 * Handles a JSON list reply carried in Message.obj for NearbyListActivity. It first hides loading
 * and clears busy. It then passes result to parseCompanies on code "1", or toasts sub_msg on code
 * "0". updateFooter runs after every message, even one with a null obj or a parse error.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class NearbyListHandler extends Handler {
  final NearbyListActivity activity;

  NearbyListHandler(NearbyListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.obj != null) {
      JSONObject response;
      try {
        activity.hideLoading();
        // busy is cleared before parsing so a JSONException cannot leave it set. With a null obj,
        // both loading and busy stay as they were.
        activity.busy = false;
        response = new JSONObject(msg.obj.toString());
        JSONObject result = response.getJSONObject("result");
        if (response.get("response_code").equals("1")) {
          activity.parseCompanies(result);
        } else if (response.get("response_code").equals("0")) {
          String errMsg = result.getString("sub_msg");
          activity.showToast("温馨提示！", errMsg);
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    activity.updateFooter();
  }

}
