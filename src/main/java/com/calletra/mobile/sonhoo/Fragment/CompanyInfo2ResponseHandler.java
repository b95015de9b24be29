/*
 * Parses the reply to saving the second company info form: code "1" shows the success toast and
 * code "0" toasts the server's sub_msg. A message with a null obj is ignored.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class CompanyInfo2ResponseHandler extends Handler {
    final CompanyInfo2Fragment fragment;

    CompanyInfo2ResponseHandler(CompanyInfo2Fragment companyInfo2Fragment) {
        this.fragment = companyInfo2Fragment;
    }

    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject response = new JSONObject(msg.obj.toString());
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1")) {
                    this.fragment.showToast("温馨提示！", "修改成功");
                } else if (response.get("response_code").equals("0")) {
                    this.fragment.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
