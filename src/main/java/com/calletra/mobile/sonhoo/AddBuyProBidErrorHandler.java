/*
 * Handles an error message for TuijianAddBuyProBidActivity by hiding the loading view and showing
 * the text of msg.obj in a toast.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class AddBuyProBidErrorHandler extends Handler {
   final TuijianAddBuyProBidActivity activity;

   AddBuyProBidErrorHandler(TuijianAddBuyProBidActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      activity.hideLoading();
      activity.showToast("温馨提示！", msg.obj.toString());
   }
}
