/*
 * Parses a JSON string carried in Message.obj for SonhooMessageDetail2Activity. Code "1" toasts
 * result.info and stores it in activity.text, and code "0" toasts result.sub_msg. Other codes do
 * nothing, and a missing key is logged.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class MessageDetail2Handler extends Handler {
  final SonhooMessageDetail2Activity activity;

  MessageDetail2Handler(SonhooMessageDetail2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.obj != null) {
      JSONObject response;
      try {
        response = new JSONObject(msg.obj.toString());
        // result is read before the code is checked, so a reply without it throws for every code
        // and ends in the catch.
        JSONObject result = response.getJSONObject("result");
        if (response.get("response_code").equals("1")) {
          activity.showToast("温馨提示！", result.getString("info"));
          // Once text is non-empty, MessageDetail2TitleListener shows it instead of requesting the
          // detail again.
          activity.text = result.getString("info");
        } else if (response.get("response_code").equals("0")) {
          String errMsg = result.getString("sub_msg");
          activity.showToast("温馨提示！", errMsg);
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
