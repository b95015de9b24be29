/*
 * Handles an error message for the buy-request form of TuijianAddBuyCustActivity. It hides the
 * loading view, dismisses the upload dialog if one exists, and shows the text of msg.obj in a
 * toast.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class AddBuyCustErrorHandler extends Handler {
   final TuijianAddBuyCustActivity activity;

   AddBuyCustErrorHandler(TuijianAddBuyCustActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      activity.hideLoading();
      if(activity.dataRequester != null) {
         activity.dataRequester.dismissDialog();
      }

      activity.showToast("温馨提示！", msg.obj.toString());
   }
}
