/*
 * Parses the company detail reply on the handler's thread. A code of "1" passes the result object
 * to handleProductList, "0" toasts the server's sub_msg, and malformed JSON prints the trace and
 * toasts a retry hint.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class CompanyDResponseHandler extends Handler {
    final CompanyDFragment fragment;

    CompanyDResponseHandler(CompanyDFragment companyDFragment) {
        this.fragment = companyDFragment;
    }

    public void handleMessage(Message msg) {
        // The bar is shown on every message, before parsing.
        this.fragment.progressBar2.setVisibility(View.VISIBLE);
        // A null obj skips all parsing, so the loading indicator is not dismissed for it.
        if (msg.obj != null) {
            try {
                this.fragment.dismissLoading();
                JSONObject response = new JSONObject(msg.obj.toString());
                // result is read before the code is checked, so a reply without a result object
                // lands in the catch block whatever its code.
                JSONObject result = response.getJSONObject("result");
                // The code must arrive as the JSON string "1" or "0"; any other value, a bare
                // number included, takes neither branch and shows nothing.
                if (response.get("response_code").equals("1")) {
                    this.fragment.handleProductList(result);
                } else if (response.get("response_code").equals("0")) {
                    this.fragment.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.fragment.showToast("温馨提示！", "数据解析失败，请稍后重试");
            }
        }
    }
}
