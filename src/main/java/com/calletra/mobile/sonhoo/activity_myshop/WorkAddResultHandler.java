/*
 * Handles the submit reply for a new customer visit. It always dismisses the upload dialog first,
 * even for an empty message. When response_code is "1" it builds a Work from the returned id and
 * the activity's state, returns it as the "product" extra with result code requestCodeA, and
 * finishes the activity. When the code is "0" it shows sub_msg in an ok/cancel dialog.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.Work;
import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class WorkAddResultHandler extends Handler
{
	WorkAddResultHandler(MyWorkAddActivity paramWorkAddActivity)
	{
		workAddActivity = paramWorkAddActivity;
	}

	public void handleMessage(Message msg) {
    if (this.workAddActivity.loadingHelper != null) {
      this.workAddActivity.loadingHelper.dismissDialog();
    }
    if (msg.obj != null) {
      try {
        JSONObject localJSONObject1 = new JSONObject(msg.obj.toString());
        JSONObject err = localJSONObject1.getJSONObject("result");
        if (localJSONObject1.get("response_code").equals("1")) {
          Work localWork = new Work();
          // The server id is stored in jobTitle; the Work fields are repurposed rather than
          // matching their names.
          localWork.setJobTitle(err.getString("id"));
          
          // geoCoder is null when no location fix arrived, leaving duty, city and address unset.
          // Otherwise they receive the address text, latitude string and longitude string written
          // by WorkAddLocationListener.
          if (this.workAddActivity.geoCoder != null) {
            localWork.setDuty(this.workAddActivity.geoCoder.getProvince());
            localWork.setCity(this.workAddActivity.geoCoder.getCity());
            localWork.setAddress(this.workAddActivity.geoCoder.getDistrict());
          }
          // flagValue, the progress the submit listener requires to be non-empty, goes into
          // endDate. The customer source goes into startDate, which the list dialog and the detail
          // screen display.
          localWork.setEndDate(this.workAddActivity.flagValue);
          // customer is non-null here because WorkAddSubmitClickListener refuses to submit without
          // one.
          localWork.setStartDate(this.workAddActivity.customer.getSource());
          localWork.setContact(AppUtils.getTrimmedText(this.workAddActivity.remarkEdit));
          localWork.setCompanyName(this.workAddActivity.customer.getCustomerName());
          
          Intent intent = new Intent(this.workAddActivity, MyWorkListActivity.class);
          intent.putExtra("product", localWork);
          this.workAddActivity.setResult(this.workAddActivity.requestCodeA, intent);
          this.workAddActivity.finish();
          this.workAddActivity.showShortToast("添加客户拜访成功");
        } else if (localJSONObject1.get("response_code").equals("0")) {
          this.workAddActivity.showOkCancelDialog("温馨提示！", err.getString("sub_msg"));
        }
      } catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
    }
  }

	final MyWorkAddActivity workAddActivity;
}
