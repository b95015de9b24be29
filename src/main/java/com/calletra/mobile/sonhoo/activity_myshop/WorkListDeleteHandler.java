/*
 * Handles the delete reply on the work list screen. When response_code is "1" it toasts success,
 * removes the row at selectedPosition and notifies the adapter. When the code is "0" it toasts
 * sub_msg.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class WorkListDeleteHandler extends Handler
{
	WorkListDeleteHandler(MyWorkListActivity workListActivity)
	{
		this.workListActivity = workListActivity;
	}

	public void handleMessage(Message msg) {
    if (msg.obj != null)
      try {
        JSONObject localJSONObject1 = new JSONObject(msg.obj.toString());
        JSONObject err = localJSONObject1.getJSONObject("result");
        if (localJSONObject1.get("response_code").equals("1")) {
          this.workListActivity.showToast("温馨提示！", "删除成功");

          // Removal is by position, so selectedPosition, set by the item click or long-press
          // listener, has to still point at the deleted item when the reply arrives.
          this.workListActivity.works.remove(this.workListActivity.selectedPosition);
          // Without this notification the list would keep drawing the removed row.
          this.workListActivity.workAdapter.notifyDataSetChanged();
        } else if (localJSONObject1.get("response_code").equals("0")) {
          this.workListActivity.showToast("温馨提示！", err.getString("sub_msg"));
        }
      } catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
  }

	final MyWorkListActivity workListActivity;
}
