/*
 * Routes request results for the product form to handlers once progress has ended. Both callbacks
 * hide loading, dismiss the upload dialog if one exists, and wrap the content string in a pooled
 * Message. Success goes to uploadHandler and failure goes to saveHandler; ResponseData is never
 * read.
 */
package com.calletra.mobile.sonhoo;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

class AddBuyProductResultCallback implements ResultCallback {
   final TuijianAddBuyProductActivity activity;

   AddBuyProductResultCallback(TuijianAddBuyProductActivity activity) {
      this.activity = activity;
   }

   public void onSuccess(String content, ResponseData data) {
      activity.hideLoading();
      if(activity.dataRequester != null) {
         activity.dataRequester.dismissDialog();
      }

      Message message = Message.obtain();
      message.obj = content;
      activity.uploadHandler.sendMessage(message);
   }

   public void onFailure(String content, ResponseData data) {
      activity.hideLoading();
      if(activity.dataRequester != null) {
         activity.dataRequester.dismissDialog();
      }

      Message message = Message.obtain();
      message.obj = content;
      activity.saveHandler.sendMessage(message);
   }
}
