/*
 * Handles the reply to a shop-binding application. On a string response_code "1" it opens the
 * shared success screen with a wait-for-review message and finishes the apply screen. On "0" it
 * toasts the server's sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.SucessActivity;

import org.json.JSONException;
import org.json.JSONObject;

class BindApplyResultHandler extends Handler {
    final BindApplyActivity activity;

    BindApplyResultHandler(BindApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject body = new JSONObject(message.obj.toString());
                JSONObject result = body.getJSONObject("result");
                if (body.get("response_code").equals("1")) {
                    Intent intent = new Intent(activity, SucessActivity.class);
                    intent.putExtra(SucessActivity.infoExtra, "您申请绑定店铺成功，等待公司管理员审核！！");
                    activity.startActivity(intent);
                    // Finishing after startActivity takes the apply form off the back stack, so
                    // Back from the success screen does not return to it.
                    activity.finish();
                } else if (body.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }
}
