/*
 * Parses a category-list JSON reply: response_code 1 passes the result object to parseClassList,
 * code 0 shows its sub_msg, and the refresh time is updated after every parse attempt.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SearchClass2ListHandler extends Handler {
	final SearchClass2ListActivity activity;

	SearchClass2ListHandler(SearchClass2ListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// With a null obj the loading indicator stays and only the refresh time updates; JSON
		// errors are only printed.
		if (msg.obj != null) {
			try {
				// 隐藏等待动画
				this.activity.hideLoading();
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				JSONObject resultObject = jsonObject.getJSONObject("result");

				if (jsonObject.get("response_code").equals("1")) {
					this.activity.parseClassList(resultObject);
				} else if (jsonObject.get("response_code").equals("0")) {
					String sub_msg = resultObject.getString("sub_msg");
					this.activity.showToast("温馨提示！", sub_msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		this.activity.updateRefreshTime();
	}
}
