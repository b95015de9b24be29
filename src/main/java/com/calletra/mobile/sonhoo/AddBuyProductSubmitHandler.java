package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the submit result with showWarning: "1" shows success and "0" shows result.sub_msg. A
 * missing result or bad JSON is printed and shown as a parse failure.
 */
class AddBuyProductSubmitHandler extends Handler {
   final TuijianAddBuyProductActivity activity;

   AddBuyProductSubmitHandler(TuijianAddBuyProductActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      JSONObject result = null;
      if(msg.obj != null) {
         try {
            JSONObject response = new JSONObject(msg.obj.toString());
            result = response.getJSONObject("result");
            if(response.get("response_code").equals("1")) {
               activity.showWarning( "操作成功");
            } else if(response.get("response_code").equals("0")) {
               activity.showWarning( result.getString("sub_msg"));
            }
         } catch (JSONException e) {
            e.printStackTrace();
            activity.showWarning("数据解析失败，请稍后重试");
         }
      }
   }
}
