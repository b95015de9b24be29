/*
 * Parses the reply to a check submission. Code "1" sets the order's statuses from the selected
 * radio, hands the order to the list screen and, if needed, the detail screen through their static
 * fields, then opens the success page. Code "0" shows sub_msg, other codes do nothing, and JSON
 * errors are only printed.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class OrderTaskCheckSubmitHandler extends Handler {

    final MyShopOrderTaskCheckActivity activity;

    OrderTaskCheckSubmitHandler(MyShopOrderTaskCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                String info;
                JSONObject obj = new JSONObject(msg.obj.toString());
                // result is read before the code is checked, so a reply without it falls into the
                // catch even when the code is "1".
                JSONObject res = obj.getJSONObject("result");
                if (obj.get("response_code").equals("1")) {
                    // Approval sets pay status 8 and ship status 2. Rejection sets only ship
                    // status -1 and leaves pay status as it was.
                    if (activity.successRadio.isChecked()) {
                        info = "该订单已通过您的审核";
                        activity.order.setPayStatus(8);
                        activity.order.setShipStatus(2);
                    } else {
                        info = "该订单没有通过您的审核";
                        activity.order.setShipStatus(-1);
                    }
                    // The detail screen is flagged only when hasProductId is set. The list screen
                    // below is flagged on every success.
                    if (activity.hasProductId) {
                        MyShopOrderDetailActivity.refreshPending = true;
                        MyShopOrderDetailActivity.pendingOrder = activity.order;
                    }
                    MyShopOrderListActivity.needsRefresh = true;
                    MyShopOrderListActivity.pendingOrder = activity.order;
                    activity.openSuccessPage("", info);
                } else if (obj.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", res.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
