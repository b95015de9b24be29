/*
 * Parses the delete reply on the work detail screen. When response_code is "1" it toasts success,
 * sets RESULT_OK and finishes. When the code is "0" it toasts sub_msg. A null obj or any other
 * code does nothing, and JSON errors are only printed.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class WorkDetailDeleteHandler extends Handler
{
	WorkDetailDeleteHandler(MyWorkDetailActivity workDetailActivity)
	{
		this.workDetailActivity = workDetailActivity;
	}

	public void handleMessage(Message msg) {
    if (msg.obj != null)
      try {
        JSONObject localJSONObject1 = new JSONObject(msg.obj.toString());
        // "result" is required even for a successful reply; if it is missing, the JSONException
        // skips both branches.
        JSONObject err = localJSONObject1.getJSONObject("result");
        if (localJSONObject1.get("response_code").equals("1")) {
          // The toast is shown before finish so it appears as the screen closes.
          this.workDetailActivity.showToast("温馨提示！", "删除成功");
          Intent intent = new Intent(this.workDetailActivity, MyWorkListActivity.class);
          // The intent carries no extras, only the success signal.
          this.workDetailActivity.setResult(Activity.RESULT_OK, intent);
          this.workDetailActivity.finish();
        } else if (localJSONObject1.get("response_code").equals("0")) {
          this.workDetailActivity.showToast("温馨提示！", err.getString("sub_msg"));
        }
      } catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
  }

	final MyWorkDetailActivity workDetailActivity;
}
