/*
 * Parses the shop profile reply. Code "1" stores the parsed user on the app and redraws the
 * profile. Code "0" shows the server's sub_msg. Unlike AccountResultHandler, it leaves the app's
 * loggedOut flag alone.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MyshopResultHandler extends Handler {
    final MyshopFragment fragment;
    MyshopResultHandler(MyshopFragment fragment) { this.fragment = fragment; }

    @Override
    public void handleMessage(Message message) {
        // A message without a body is ignored.
        if (message.obj != null) {
            try {
                JSONObject jsonObject = new JSONObject(message.obj.toString());

                // "result" is read before the code is checked, so a reply without a result object
                // throws JSONException, which is only printed.
                JSONObject response = jsonObject.getJSONObject("result");
                // The code must be the string "1"; any other value, including a JSON number,
                // matches neither branch and nothing happens.
                if (jsonObject.get("response_code").equals("1")) {
                    JSONObject profileObject = response.getJSONObject("user_info");
                    ShopItem userData =
                            SonhooUtils.parseUser(profileObject);
                    fragment.app.setUserInfo(userData);
                    // The app's user info is updated first because updateProfileUi draws from it.
                    fragment.updateProfileUi();
                } else if (jsonObject.get("response_code").equals("0")) {
                    fragment.showToast("温馨提示！", response.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
