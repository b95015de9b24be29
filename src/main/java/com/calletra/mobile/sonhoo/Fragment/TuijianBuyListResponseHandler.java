/*
 * Parses the recommended buy-list reply: code "1" hands the result to parseBuys, "0" toasts the
 * server's sub_msg, and malformed JSON prints the trace and toasts a retry hint. The update time
 * is then stamped, even for a null obj.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TuijianBuyListResponseHandler extends Handler {
    final TuijianBuyListFragment fragment;

    TuijianBuyListResponseHandler(TuijianBuyListFragment tuijianBuyListFragment) {
        this.fragment = tuijianBuyListFragment;
    }

    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                this.fragment.dismissLoading();
                JSONObject response = new JSONObject(msg.obj.toString());
                // result is read before the code is checked, so a reply without a result object
                // goes to the catch block whatever its code.
                JSONObject result = response.getJSONObject("result");
                // Only the JSON strings "1" and "0" match; any other code value leaves the list
                // untouched and shows nothing.
                if (response.get("response_code").equals("1")) {
                    this.fragment.parseBuys(result);
                } else if (response.get("response_code").equals("0")) {
                    this.fragment.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.fragment.showToast("温馨提示！", "数据异常，请稍后重试");
            }
        }
        AppUtils.setUpdateTime(this.fragment.context, this.fragment.listView);
    }
}
