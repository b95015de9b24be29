/*
 * Parses the reply to saving company info. Code "1" shows the success toast and sets the user's
 * level to 1, code "0" toasts the server's sub_msg, and malformed JSON prints the trace and shows
 * the failure toast.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class CompanyInfo1ResponseHandler extends Handler {
    final CompanyInfo1Fragment fragment;

    CompanyInfo1ResponseHandler(CompanyInfo1Fragment companyInfo1Fragment) {
        this.fragment = companyInfo1Fragment;
    }

    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject response = new JSONObject(msg.obj.toString());
                // result is read before the code, so a reply without it falls into the catch block
                // even when its code is "1".
                JSONObject result = response.getJSONObject("result");
                // Only the JSON strings "1" and "0" match; any other value shows nothing and
                // leaves the level unchanged.
                if (response.get("response_code").equals("1")) {
                    this.fragment.showToast("温馨提示！", "修改成功");
                    // Company state (the user type, stored as level) is set to 1 only after the server
                    // reports code "1".
                    this.fragment.app.getUserInfo().setLevel(1);
                } else if (response.get("response_code").equals("0")) {
                    this.fragment.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.fragment.showToast("温馨提示！", "修改失败");
            }
        }
    }
}
