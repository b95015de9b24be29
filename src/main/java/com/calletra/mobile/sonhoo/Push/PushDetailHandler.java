/*
 * Parses a server reply passed as msg.obj. When response_code is "1", it stores the user parsed
 * from result.user_info in the app and shows the detail content; when it is "0", it shows
 * result.sub_msg in a toast.
 */
package com.calletra.mobile.sonhoo.Push;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PushDetailHandler extends Handler {
	PushDetailHandler(PushDetailActivity activity) {
		this.activity = activity;
	}

	final PushDetailActivity activity;

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			try {
				JSONObject jObject = new JSONObject(msg.obj.toString());
				// The result object is read before the code check, so a reply without it throws
				// JSONException, which is only printed.
				JSONObject jResult = jObject.getJSONObject("result");
				if (jObject.get("response_code").equals("1")) {
					ShopItem shopItem = SonhooUtils.parseUser(jResult
							.getJSONObject("user_info"));
					activity.app.setUserInfo(shopItem);
					activity.showContent();
				}else if(jObject.get("response_code").equals("0")){
					activity.showToast("温馨提示！", jResult.getString("sub_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}


}
