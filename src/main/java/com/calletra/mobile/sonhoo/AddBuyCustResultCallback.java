/*
 * Turns request results into messages for the activity's handlers. The content string of a success
 * goes to uploadHandler and that of a failure goes to saveHandler. Message.obtain takes messages
 * from the shared pool, and the ResponseData argument is never read.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class AddBuyCustResultCallback implements ResultCallback {
   final TuijianAddBuyCustActivity activity;

   AddBuyCustResultCallback(TuijianAddBuyCustActivity activity) {
      this.activity = activity;
   }

   public void onSuccess(String content, ResponseData data) {
      Message message = Message.obtain();
      message.obj = content;
      activity.uploadHandler.sendMessage(message);
   }

   public void onFailure(String content, ResponseData data) {
      Message message = Message.obtain();
      message.obj = content;
      activity.saveHandler.sendMessage(message);
   }
}
