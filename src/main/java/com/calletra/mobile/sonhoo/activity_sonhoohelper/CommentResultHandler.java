/*
 * Parses the JSON reply to a comment submission: response_code "1" opens a confirm dialog leading
 * to SonhooOrderDetailActivity, "0" shows the server's sub_msg, and any other code or a parse
 * error shows nothing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

// 输出结果处理类
class CommentResultHandler extends Handler {
    final SonhooOrderCommentActivity activity;

    CommentResultHandler(SonhooOrderCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                this.activity.hideLoading();
                JSONObject jo = new JSONObject(msg.obj.toString());
                // getJSONObject throws when "result" is missing or not an object, which jumps to
                // the catch before either branch runs, even when the code is "1".
                JSONObject error = jo.getJSONObject("result");
                // equals("1") matches only a string value, so a numeric response_code of 1 falls
                // through both branches.
                if (jo.get("response_code").equals("1")) {
                    Intent intent = new Intent(this.activity, SonhooOrderDetailActivity.class);
                    this.activity.product.setMaxOrderQty(1);
                    intent.putExtra("product", this.activity.product);
                    this.activity.showConfirmDialog("温馨提示！", "评论成功", -1, intent);
                } else if (jo.get("response_code").equals("0")) {
                    this.activity.showToast("温馨提示！", error.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
