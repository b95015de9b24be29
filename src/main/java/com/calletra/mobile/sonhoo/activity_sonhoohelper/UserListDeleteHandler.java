/*
 * Applies the JSON reply of a conversation delete on SonhooMessageUserListActivity: on
 * response_code "1" it removes the row at currentIndex and redraws the list, on "0" it shows the
 * server's sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

// 输出结果处理类
class UserListDeleteHandler extends Handler {
    final SonhooMessageUserListActivity activity;

    UserListDeleteHandler(SonhooMessageUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject jo = new JSONObject(msg.obj.toString());
                // A missing "result" object throws here, so the catch only prints the stack trace
                // and the row stays in the list even on success.
                JSONObject error = jo.getJSONObject("result");
                if (jo.get("response_code").equals("1")) {
                    this.activity.showToast("温馨提示！", "删除成功");
                    // currentIndex must still point at the deleted row when the reply arrives;
                    // List.remove(int) shifts every later item down by one.
                    this.activity.messages.remove(this.activity.currentIndex);
                    this.activity.adapter.notifyDataSetChanged();
                } else if (jo.get("response_code").equals("0")) {
                    this.activity.showToast("温馨提示！", error.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
