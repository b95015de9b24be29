/*
 * Handles the reply to a profile edit. Code "1" shows a success warning and writes the selected
 * title and trimmed name into the app's user info object. Code "0" shows sub_msg as a warning, and
 * JSON errors are only printed.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserinfoUpdateResultHandler extends Handler {

    final MyShopUserinfoActivity activity;

    UserinfoUpdateResultHandler(MyShopUserinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.obj != null) {
                JSONObject obj = new JSONObject(msg.obj.toString());
                // result is read before the code check, so a reply without it ends in the catch
                // and nothing is updated.
                JSONObject res = obj.getJSONObject("result");
                if (obj.get("response_code").equals("1")) {
                    activity.showWarning("修改用户信息成功");
                    ShopItem item = activity.app.getUserInfo();
                    if (activity.mrRadio.isChecked()) {
                        item.setDescription("先生");
                    } else {
                        item.setDescription("女士");
                    }
                    // Clearing edited matters because UserinfoSaveClickListener submits only when
                    // edited is set or the title differs from the stored one.
                    activity.edited = false;
                    item.setImageUrl(AppUtils.getTrimmedText(activity.nameEdit));
                } else if (obj.get("response_code").equals("0")) {
                    activity.showWarning(res.getString("sub_msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
