/*
 * Reports a feedback submission in a dialog: the server's tip when response_code is "1", its
 * sub_msg when it is "0", or a fixed retry message when the JSON cannot be read.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SetFeedbackResultHandler extends Handler {

    SetFeedbackResultHandler(SetFeedbackkActivity setFeedbackkActivity) {
        this.activity = setFeedbackkActivity;
    }

    public void handleMessage(final Message msg) {
        // A null msg.obj shows nothing, and no hideLoading is needed here because
        // SetFeedbackCallback hides it before posting.
        if (msg.obj != null) {
            try {
                final JSONObject jsonObject = new JSONObject(msg.obj.toString());
                final JSONObject result = jsonObject.getJSONObject("result");
                // The match is on the String "1", so a numeric code or any code other than "1" and
                // "0" shows no dialog.
                if (jsonObject.get("response_code").equals("1")) {
                    activity.showMessageDialog("温馨提示！", result.getString("tip"));
                } else if (jsonObject.get("response_code").equals("0")) {
                    activity.showMessageDialog("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showMessageDialog("温馨提示！", "提交失败，请稍后重试");
            }
        }
    }


    final SetFeedbackkActivity activity;
}
