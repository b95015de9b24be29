package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the result of adding a product and closes the image uploader's dialog.
 */
class ProductAddResultHandler extends Handler {

	final SonhooProductMUpdateActivity activity;

	ProductAddResultHandler(SonhooProductMUpdateActivity sonhooProductManagementUpdateActivity) {
		activity = sonhooProductManagementUpdateActivity;
	}

	@Override
	public void handleMessage(Message message) {
		// The dialog is closed first, so it happens even when obj is null or parsing fails.
		activity.imagePicker.dismissDialog();
		if (message.obj != null)
			try {
				JSONObject jsonobject = new JSONObject(message.obj.toString());
				// A missing "result" object throws, is logged and reported as a failure.
				JSONObject jsonobject1 = jsonobject.getJSONObject("result");
				if (jsonobject.get("response_code").equals("1")) {
					activity.showWarning("新产品添加成功");
				} else if (jsonobject.get("response_code").equals("0"))
					activity.showWarning(jsonobject1.getString("sub_msg"));
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
				activity.showWarning("新产品添加失败");
			}
	}
}
