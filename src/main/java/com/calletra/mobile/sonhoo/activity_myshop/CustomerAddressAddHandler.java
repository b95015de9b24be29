/*
 * Handles the server reply to adding a customer address, which arrives as a JSON string in
 * msg.obj. When response_code is "1" it builds a SetAddress from the id the server returned plus
 * the activity's form fields and selected province, city and area. It hands that SetAddress back
 * as the "product" extra and finishes the activity. When the code is "0" it shows sub_msg as a
 * warning. A null obj or any other code does nothing, and JSON errors are only printed.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.SetAddress;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;

import org.json.JSONException;
import org.json.JSONObject;

class CustomerAddressAddHandler extends Handler
{
	CustomerAddressAddHandler(MyCustomerAddressAddActivity customerAddressAddActivity)
	{
		this.customerAddressAddActivity = customerAddressAddActivity;
	}

	public void handleMessage(Message msg) {
    Object str = msg.obj;
    try {
      if (str != null) {
        JSONObject localJSONObject1 = new JSONObject(msg.obj.toString());
        // "result" is read before the code is checked, so a reply without a "result" object throws
        // JSONException and neither branch runs.
        JSONObject localJSONObject2 = localJSONObject1.getJSONObject("result");
        // On success, the SetAddress is built from the form values and the id the server gave it.
        if (localJSONObject1.get("response_code").equals("1")) {
          SetAddress product = new SetAddress();
          product.setId(localJSONObject2.getInt("id"));
          product.setAddress(AppUtils.getTrimmedText(this.customerAddressAddActivity.addressEdit));
          product.setName(AppUtils.getTrimmedText(this.customerAddressAddActivity.nameEdit));

          String phone = this.customerAddressAddActivity.phoneEdit.getText().toString().trim();

          // The entered number goes to whichever field its format matches, the other stays empty
          String mobile = InputValidator.isValidMobile(phone) ? phone : "";
          // The two checks are independent: a number that passes both fills both mobile and phone,
          // and one that passes neither leaves both empty.
          String telephone = !InputValidator.isPhoneNumber(phone) ? "" : phone;
          product.setMobile(mobile);
          product.setPhone(telephone);
          product.setArea(customerAddressAddActivity.selectedArea);
          product.setCity(customerAddressAddActivity.selectedCity);
          product.setProvince(customerAddressAddActivity.selectedProvince);

          Intent intent = new Intent(this.customerAddressAddActivity, MyCustomerAddressListActivity.class);

          intent.putExtra("product", product);

          // The result code is requestCodeA rather than RESULT_OK, so the receiving activity has
          // to compare against that value.
          this.customerAddressAddActivity.setResult(this.customerAddressAddActivity.requestCodeA, intent);
          this.customerAddressAddActivity.finish();
          this.customerAddressAddActivity.showShortToast("添加成功");
        } else if (localJSONObject1.get("response_code").equals("0")) {
          this.customerAddressAddActivity.showWarning(localJSONObject2.getString("sub_msg"));
        }
      }
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

	/**
	 * Activity whose form fields, region selections and result are read and set here.
	 */
	final MyCustomerAddressAddActivity customerAddressAddActivity;
}
