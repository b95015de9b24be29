/*
 * Parses the add-by-mobile reply for MyYgAddMobileActivity. A response_code of "1" opens
 * SucessActivity with an invitation-sent message and finishes this screen, and "0" toasts the
 * server's result.sub_msg. A parse error toasts a fixed failure text, and a null obj is ignored.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.SucessActivity;

import org.json.JSONException;
import org.json.JSONObject;

class MyYgAddMobileResultHandler extends Handler {
    final MyYgAddMobileActivity activity;

    MyYgAddMobileResultHandler(MyYgAddMobileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject response = new JSONObject(message.obj.toString());
                // The result object is read before the code is checked, so a reply without it
                // throws and takes the catch path even when the code is "1".
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1")) {
                    Intent intent = new Intent(this.activity, SucessActivity.class);
                    intent.putExtra(SucessActivity.infoExtra, "邀请成功，等待员工同意");
                    this.activity.startActivity(intent);
                    // finish removes the add screen, so going back from the success page does not
                    // return to it.
                    this.activity.finish();
                } else if (response.get("response_code").equals("0")) {
                    this.activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.activity.showToast("温馨提示！", "数据解析失败，请稍后重试");
            }
        }

    }
}
