/*
 * Parses the JSON reply in msg.obj for the product form. When response_code is "1" it passes the
 * result object to populateFields, and when it is "0" it shows result.sub_msg; a JSON error is
 * only printed.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class AddBuyProductJsonHandler extends Handler {
   final TuijianAddBuyProductActivity activity;

   AddBuyProductJsonHandler(TuijianAddBuyProductActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      JSONObject pictureRes = null;
      if(msg.obj != null) {
         try {
            JSONObject response = new JSONObject(msg.obj.toString());
            pictureRes = response.getJSONObject("result");
            if(response.get("response_code").equals("1")) {
               activity.populateFields(pictureRes);
               // Logs the whole raw reply at error level with an empty tag, after the fields are
               // filled.
               Log.e("", msg.obj.toString());
            } else if(response.get("response_code").equals("0")) {
               activity.showToast("温馨提示！", pictureRes.getString("sub_msg"));
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }
}
