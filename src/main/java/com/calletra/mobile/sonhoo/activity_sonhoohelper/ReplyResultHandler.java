/*
 * Reads the JSON reply to a message reply and passes either a fixed success text or the server's
 * sub_msg to SonhooMessageReplayActivity.showResult.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

// 处理请求结果
class ReplyResultHandler extends Handler {
    final SonhooMessageReplayActivity activity;

    ReplyResultHandler(SonhooMessageReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject jo = new JSONObject(msg.obj.toString());
                // A missing "result" object throws JSONException here, so even a code of "1" then
                // shows nothing and only prints the stack trace.
                JSONObject error = jo.getJSONObject("result");
                if (jo.get("response_code").equals("1")) {
                    this.activity.showResult("回复成功");
                } else if (jo.get("response_code").equals("0")) {
                    this.activity.showResult(error.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
