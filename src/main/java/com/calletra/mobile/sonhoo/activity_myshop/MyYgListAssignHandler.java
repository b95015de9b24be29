/*
 * Parses the reply to an assignment request in MyYgListActivity. A response_code of "1" shows a
 * confirm dialog carrying an intent for MyShopOrderListActivity, "0" toasts result.sub_msg, and a
 * parse error toasts a fixed data-error text.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.ShopItem;

import org.json.JSONException;
import org.json.JSONObject;

class MyYgListAssignHandler extends Handler {
    final MyYgListActivity activity;

    MyYgListAssignHandler(MyYgListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject response = new JSONObject(message.obj.toString());
                // The result object is read before the code is checked, so a reply without it
                // reaches the catch block even when the code is "1".
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1")) {
                    Intent intent = new Intent(this.activity, MyShopOrderListActivity.class);
                    // selectedCustomerName is read when the reply arrives, so the activity has to
                    // keep it set from the time the request is sent until this point.
                    intent.putExtra("product_id", this.activity.selectedCustomerName);
                    this.activity.showConfirmDialog("温馨提示！", "指定派送员成功", ShopItem.TYPE_PENDING, intent);
                } else if (response.get("response_code").equals("0")) {
                    this.activity.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.activity.showToast("温馨提示！", "数据异常，请稍后重试");
            }
        }

    }
}
