/*
 * Implements MessageCallback by passing each received response string straight to the activity's
 * handleUploadResponse.
 */
package com.calletra.mobile.sonhoo;

import com.calletra.mobile.sonhoo.callback.MessageCallback;

class AddBuyCustMessageCallback implements MessageCallback {
   final TuijianAddBuyCustActivity activity;

   AddBuyCustMessageCallback(TuijianAddBuyCustActivity activity) {
      this.activity = activity;
   }

   public void onMessage(String response) {
      activity.handleUploadResponse(response);
   }
}
