/*
 * Parses a user-info JSON response from msg.obj. On response_code "1" it builds a ShopItem from
 * result.user_info, stores it as the app's user info, and then calls the fragment's
 * checkShopStatus. On "0" it shows result.sub_msg.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

class MyshopUserInfoHandler extends Handler {
    final MyshopProductListFragment fragment;

    MyshopUserInfoHandler(MyshopProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject jsonMain = new JSONObject(msg.obj.toString());
                JSONObject jsonObj = jsonMain.getJSONObject("result");

                if (jsonMain.get("response_code")
                        .equals("1")) {

                    // Parse user
                    ShopItem user = SonhooUtils.parseUser(jsonObj
                            .getJSONObject("user_info"));
                    fragment.app.setUserInfo(user);
                    fragment.checkShopStatus();

                } else if (jsonMain.get("response_code").equals("0")) {
                    fragment.showToast("温馨提示！",
                            jsonObj.getString("sub_msg"));
                }

            } catch (JSONException e) {
                // Malformed JSON, or a missing result, user_info or sub_msg, ends here with only a
                // stack trace, and unlike the product parser this handler never dismisses a
                // loading indicator.
                e.printStackTrace();
            }
        }
    }
}
