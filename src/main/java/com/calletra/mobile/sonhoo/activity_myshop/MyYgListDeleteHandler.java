/*
 * Applies a delete-employee reply to MyYgListActivity. On "1" it shows a warning, decrements
 * itemCount, removes the entry at selectedPosition and refreshes the list and the count text. On
 * "0" it toasts result.sub_msg, and parse errors are only logged.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class MyYgListDeleteHandler extends Handler {
    final MyYgListActivity activity;

    MyYgListDeleteHandler(MyYgListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject response = new JSONObject(message.obj.toString());
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1")) {
                    this.activity.showWarning("删除成功");
                    MyYgListActivity listActivity = this.activity;
                    listActivity.itemCount = listActivity.itemCount - 1;
                    // selectedPosition is read when the reply arrives, so it must still index the
                    // deleted row, and remove(int) removes by that index.
                    this.activity.customers.remove(this.activity.selectedPosition);
                    this.activity.adapter.notifyDataSetChanged();
                    this.activity.countView.setText("您有" + this.activity.itemCount + "个员工");
                } else if (response.get("response_code").equals("0")) {
                    this.activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
