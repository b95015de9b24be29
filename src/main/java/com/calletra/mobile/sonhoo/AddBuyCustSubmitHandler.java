/*
 * Handles the reply to the form submission. It first hides loading and dismisses the upload dialog
 * if one exists, then parses msg.obj as JSON. A response_code of "1" shows a success toast and "0"
 * shows result.sub_msg. A JSON error prints its trace and shows a parse-failure toast.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooAddressListActivity;

import org.json.JSONException;
import org.json.JSONObject;

class AddBuyCustSubmitHandler extends Handler {
   final TuijianAddBuyCustActivity activity;

   AddBuyCustSubmitHandler(TuijianAddBuyCustActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      JSONObject result = null;
      activity.hideLoading();
      if(activity.dataRequester != null) {
         activity.dataRequester.dismissDialog();
      }

      if(msg.obj != null) {
         try {
            JSONObject response = new JSONObject(msg.obj.toString());
            // result is read before response_code is checked, so a reply with no result object
            // goes to the catch block even when the code is "1".
            result = response.getJSONObject("result");
            if(response.get("response_code").equals("1")) {
               Intent intent = new Intent(activity, SonhooAddressListActivity.class);
               activity.showToast("温馨提示！", "操作成功");
            } else if(response.get("response_code").equals("0")) {
               activity.showToast("温馨提示！", result.getString("sub_msg"));
            }
         } catch (JSONException e) {
            e.printStackTrace();
            activity.showToast("温馨提示！", "数据解析失败，请稍后重试");
         }
      }

   }
}
