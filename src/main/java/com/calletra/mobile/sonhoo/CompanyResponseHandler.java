/*
 * Interprets the JSON reply to a company inquiry for CompanyMessageActivity: response_code "1"
 * shows a success toast and opens the success page, "0" shows the server's sub_msg as a warning,
 * and unparsable text shows a generic warning.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class CompanyResponseHandler extends Handler {
	final CompanyMessageActivity activity;
	CompanyResponseHandler (CompanyMessageActivity companymessageactivity) {
		super();
		activity = companymessageactivity;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			try {
				String data = msg.obj.toString();
				JSONObject jsonObject = new JSONObject(data);
				// Logs the whole reply at error level under an empty tag.
				Log.e("", jsonObject.toString());
				JSONObject result = jsonObject.getJSONObject("result");
				if (jsonObject.get("response_code").equals("1")) {
					activity.showToast("温馨提示！", "询问成功");
					activity.openSuccessPage("询盘", "addProductListener");
				} else if (jsonObject.get("response_code").equals("0")) {
					activity.showWarning(result.getString("sub_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showWarning("服务器返回数据异常");
			}
		}
	}
}
