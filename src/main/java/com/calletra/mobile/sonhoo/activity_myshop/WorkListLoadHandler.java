/*
 * Handles one page of the work list reply. When response_code is "1" it stores total_results in
 * itemCount and passes the result object to parseWorkList. When the code is "0" it toasts sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class WorkListLoadHandler extends Handler
{
	WorkListLoadHandler(MyWorkListActivity workListActivity)
	{
		this.workListActivity = workListActivity;
	}

	public void handleMessage(Message msg) {
    if (msg.obj != null) {
      JSONObject localJSONObject1;
      try {
        localJSONObject1 = new JSONObject(msg.obj.toString());
        JSONObject err = localJSONObject1.getJSONObject("result");
        if (localJSONObject1.get("response_code").equals("1")) {
          // itemCount is updated before parsing, so parseWorkList already sees the new total.
          this.workListActivity.itemCount = err.getInt("total_results");
          this.workListActivity.parseWorkList(err);
        } else if (localJSONObject1.get("response_code").equals("0")) {
          this.workListActivity.showToast("温馨提示！", err.getString("sub_msg"));
        }
      } catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
    }
  }

	final MyWorkListActivity workListActivity;
}
