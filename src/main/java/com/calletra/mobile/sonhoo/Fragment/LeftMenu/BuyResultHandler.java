package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the buy list reply. Code "1" passes the result object to parseProductPage. Code "0"
 * shows the server's sub_msg.
 */
class BuyResultHandler extends Handler {
    final BuyFragment fragment;
    BuyResultHandler(BuyFragment buyFragment) {
        this.fragment = buyFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                // The loading dialog closes only when a body arrived; a null obj leaves it open.
                fragment.dismissLoading();
                JSONObject jsonObject = new JSONObject(msg.obj.toString());

                // A missing "result" object throws here and skips both branches.
                JSONObject response = jsonObject.getJSONObject("result");
                if (jsonObject.get("response_code").equals("1")) {
                    fragment.parseProductPage(response);
                } else if (jsonObject.get("response_code").equals("0")) {
                    fragment.showToast("温馨提示！", response.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The list's update time is set for every message, including a null body or a parse error.
        AppUtils.setUpdateTime(fragment.context, fragment.listView);
    }
}
