/*
 * Parses the product update reply. Code "1" shows a success warning and code "0" shows the
 * server's sub_msg. A null obj, any other code or a JSON error shows nothing, and the error is
 * only logged.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class ProductUpdateResultHandler extends Handler {

	final SonhooProductMUpdateActivity activity;

	ProductUpdateResultHandler(SonhooProductMUpdateActivity sonhooProductManagementUpdateActivity) {
		activity = sonhooProductManagementUpdateActivity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.obj != null)
			try {
				JSONObject jsonobject = new JSONObject(message.obj.toString());
				// This is read before the code check, so a reply without "result" fails even when
				// the code is "1".
				JSONObject jsonobject1 = jsonobject.getJSONObject("result");
				if (jsonobject.get("response_code").equals("1")) {
					activity.showWarning("产品信息更新成功");
				} else if (jsonobject.get("response_code").equals("0"))
					activity.showWarning(jsonobject1.getString("sub_msg"));
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
	}
}
