/*
 * Handles the reply to the bid form submission by parsing msg.obj as JSON and reporting through
 * showWarning. "1" shows a success message, "0" shows result.sub_msg, and a JSON error shows a
 * parse-failure message. The handler does not hide loading.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooAddressListActivity;

import org.json.JSONException;
import org.json.JSONObject;

class AddBuyProBidSubmitHandler extends Handler {
   final TuijianAddBuyProBidActivity activity;

   AddBuyProBidSubmitHandler(TuijianAddBuyProBidActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      JSONObject result = null;
      if(msg.obj != null) {
         try {
            JSONObject response = new JSONObject(msg.obj.toString());
            // A missing result object throws here, even on success, and ends in the parse-failure
            // warning.
            result = response.getJSONObject("result");
            if(response.get("response_code").equals("1")) {
               Intent intent = new Intent(activity, SonhooAddressListActivity.class);
               activity.showWarning("操作成功");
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
