/*
 * Parses the account profile reply that AccountResponseHandler posts. Code "1" stores the user on
 * the app and rebuilds the screen. Code "0" shows the server's sub_msg.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AccountResultHandler extends Handler {
    final SonhooFragment fragment;
    AccountResultHandler(SonhooFragment fragment) { this.fragment = fragment; }

    @Override
    public void handleMessage(Message message) {
        // A message without a body is ignored and the screen is left unchanged.
        if (message.obj != null) {
            try {
                JSONObject jsonObject = new JSONObject(message.obj.toString());
                // "result" is read before the code is checked, so a reply without a result object
                // throws JSONException, which is only printed.
                JSONObject response = jsonObject.getJSONObject("result");
                // The code must be the string "1"; any other value, including a JSON number,
                // matches neither branch and nothing happens.
                if (jsonObject.get("response_code").equals("1")){
                    JSONObject profileObject = response.getJSONObject("user_info");
                    ShopItem userData = SonhooUtils.parseUser(profileObject);
                    fragment.app.setUserInfo(userData);
                    // The user is stored and loggedOut cleared before initResources runs, so the
                    // rebuilt views read the new profile as a signed-in state.
                    fragment.app.loggedOut = false;
                    fragment.initResources();
                }else if(jsonObject.get("response_code").equals("0")){
                    fragment.showToast("温馨提示！",response.getString("sub_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
