/*
 * Parses the recommended company reply: code "1" hands the result to parseCompanies, "0" toasts
 * the server's sub_msg, and malformed JSON prints the trace and toasts a retry hint.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class TuijianCompanyResponseHandler extends Handler {
    final TuijianCompanyFragment fragment;

    TuijianCompanyResponseHandler(TuijianCompanyFragment tuijianCompanyFragment) {
        this.fragment = tuijianCompanyFragment;
    }

    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                this.fragment.dismissLoading();
                JSONObject response = new JSONObject(msg.obj.toString());
                // result is read before the code is checked, so a reply without it lands in the
                // catch block even when the code is "1".
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1")) {
                    this.fragment.parseCompanies(result);
                } else if (response.get("response_code").equals("0")) {
                    this.fragment.showToast("温馨提示！", result.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.fragment.showToast("温馨提示！", "数据解析失败，请稍后重试");
            }
        }
        // onLoadFinished runs after every message, including a null obj or a parse error, so the
        // fragment's finishing step is never skipped.
        this.fragment.onLoadFinished();
    }
}
