/*
 * Parses the delete-product reply and updates the product list screen. Code "1" shows a success
 * toast, removes the row at selectedIndex and redraws the list, and code "0" shows the server's
 * sub_msg. A JSON error shows a generic failure toast.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class ProductDeleteHandler extends Handler {

	final SonhooProductMActivity productActivity;

	ProductDeleteHandler(SonhooProductMActivity sonhooProductManagementActivity) {
		productActivity = sonhooProductManagementActivity;
	}

	@Override
	public void handleMessage(Message message) {
		// A null obj is ignored and no toast is shown.
		if (message.obj != null)
			try {
				JSONObject jsonobject = new JSONObject(message.obj.toString());
				// A reply without a "result" object throws here and ends in the catch, even when the
				// code is "1".
				JSONObject jsonobject1 = jsonobject.getJSONObject("result");
				// Codes other than "1" and "0" fall through without any message.
				if (jsonobject.get("response_code").equals("1")) {
					productActivity.showToast("温馨提示！", "删除成功");
					productActivity.products.remove(productActivity.selectedIndex);
					productActivity.adapter.notifyDataSetChanged();
				} else if (jsonobject.get("response_code").equals("0"))
					productActivity.showToast("温馨提示！", jsonobject1.getString("sub_msg"));
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
				productActivity.showToast("温馨提示！", "删除失败");
			}
	}
}
