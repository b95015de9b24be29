/*
 * Parses the JSON reply carried in msg.obj. When response_code is "1" it fills the form from the
 * result object, and when it is "0" it shows result.sub_msg; a JSON error is only printed.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class AddBuyCustJsonHandler extends Handler {
   final TuijianAddBuyCustActivity activity;

   AddBuyCustJsonHandler(TuijianAddBuyCustActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      JSONObject result = null;
      if(msg.obj != null) {
         try {
            JSONObject response = new JSONObject(msg.obj.toString());
            result = response.getJSONObject("result");
            // get returns the raw JSON value, so a numeric 1 is an Integer, equals("1") is false,
            // and neither branch runs.
            if(response.get("response_code").equals("1")) {
               activity.fillFromJson(result);
            } else if(response.get("response_code").equals("0")) {
               activity.showToast("温馨提示！", result.getString("sub_msg"));
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }
}
