/*
 * Checks a JSON reply carried in Message.obj for SonhooMessageDetailActivity. Code "1" renders the
 * activity's detailBuilder as HTML into contentText. Code "0" and any other code change nothing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

class MessageDetailHandler extends Handler {
  final SonhooMessageDetailActivity activity;

  MessageDetailHandler(SonhooMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.obj != null) {
      JSONObject response;
      try {
        response = new JSONObject(msg.obj.toString());
        // The value is discarded, so this call only makes a reply that lacks result throw, which
        // skips the text update and logs the exception.
        response.getJSONObject("result");
        if (response.get("response_code").equals("1"))
          activity.contentText.setText(Html.fromHtml(activity.detailBuilder.toString()));
        else if (response.get("response_code").equals("0")) {
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
