/*
 * Implements MessageCallback by passing each received response string straight to the activity's
 * handleUploadResult.
 */
package com.calletra.mobile.sonhoo;

import com.calletra.mobile.sonhoo.callback.MessageCallback;

class AddBuyProductMessageCallback implements MessageCallback {
   final TuijianAddBuyProductActivity activity;

   AddBuyProductMessageCallback(TuijianAddBuyProductActivity activity) {
      this.activity = activity;
   }

   public void onMessage(String response) {
      activity.handleUploadResult(response);
   }
}
