/*
 * Implements MessageCallback by passing each received response string straight to the activity's
 * handleImageResponse.
 */
package com.calletra.mobile.sonhoo;

import com.calletra.mobile.sonhoo.callback.MessageCallback;

class AddBuyProBidMessageCallback implements MessageCallback {
   final TuijianAddBuyProBidActivity activity;

   AddBuyProBidMessageCallback(TuijianAddBuyProBidActivity activity) {
      this.activity = activity;
   }

   public void onMessage(String response) {
      activity.handleImageResponse(response);
   }
}
