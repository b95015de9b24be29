/*
 * Parses the reply to an upload. Code "1" shows a toast, sets ship status 1, hands the order to
 * the task list screen and, when hasProductId is set, to the detail screen through static fields,
 * then opens the success page. Code "0" shows sub_msg, and JSON errors are only printed.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class OrderTaskUploadHandler extends Handler {

    final MyShopOrderTaskActivity activity;

    OrderTaskUploadHandler(MyShopOrderTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject obj = new JSONObject(msg.obj.toString());
                // result is read before the code check, so a reply without it throws into the
                // catch whatever the code.
                JSONObject res = obj.getJSONObject("result");
                if (obj.get("response_code").equals("1")) {
                    activity.showToast("温馨提示！", "送货单上传成功");
                    activity.order.setShipStatus(1);
                    MyShopOrderTaskListActivity.updatedOrder = activity.order;
                    MyShopOrderTaskListActivity.needRefresh = true;
                    activity.openSuccessPage("", "送货单上传成功");
                    // Only the detail screen's flag depends on hasProductId. The task list screen
                    // is flagged on every success.
                    if (activity.hasProductId) {
                        MyShopOrderDetailActivity.pendingOrder = activity.order;
                        MyShopOrderDetailActivity.refreshPending = true;
                    }
                } else if (obj.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", res.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
