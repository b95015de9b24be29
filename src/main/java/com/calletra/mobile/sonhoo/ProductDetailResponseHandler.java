/*
 * Parses a product-detail JSON reply: response_code 1 binds the result object to the screen, code
 * 0 shows the server's sub_msg, and a parse error shows a retry-later toast.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class ProductDetailResponseHandler extends Handler {
	final Product_detailActivity activity;

	ProductDetailResponseHandler(Product_detailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null obj is ignored. A missing result key throws JSONException before the code is
		// checked, so even code 0 replies need a result object.
		if (msg.obj != null) {
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				JSONObject resultObject = jsonObject.getJSONObject("result");

				if (jsonObject.get("response_code").equals("1")) {
					this.activity.bindProduct(resultObject);
				} else if (jsonObject.get("response_code").equals("0")) {
					String sub_msg = resultObject.getString("sub_msg");
					this.activity.showToast("温馨提示！", sub_msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.activity.showToast("温馨提示！", "数据解析失败，请稍后重试");
			}
		}
	}
}
