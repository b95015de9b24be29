/*
 * Receives the raw HTTP result for the buy-request form and does nothing once the activity is
 * finishing. On failure it hides loading and shows a generic error toast. On success it hides
 * loading and passes the response string to dialogHandler2 for parsing.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AddBuyCustHttpHandler extends AsyncHttpResponseHandler {
   final TuijianAddBuyCustActivity activity;

   AddBuyCustHttpHandler(TuijianAddBuyCustActivity activity) {
      this.activity = activity;
   }

   public void onFailure(Throwable error, String content) {
      super.onFailure(error, content);
      if(!activity.isFinishing()) {
         activity.hideLoading();
         activity.showToast("温馨提示！", "请求出错");
      }

   }

   public void onSuccess(String response) {
      if(!activity.isFinishing()) {
         activity.hideLoading();
         Message msg = Message.obtain();
         msg.obj = response;
         activity.dialogHandler2.sendMessage(msg);
      }

   }
}
