package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;

import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Edits one delivery address. SonhooAddressListActivity starts it for a result with the SetAddress
 * under the "address" extra. The form, its region spinners and its checks are those of
 * SonhooAddressAddActivity; the spinners start on the address's own province, city and district.
 * A successful save shows "修改成功" and returns RESULT_OK, which reloads the list.
 */
public class SonhooAddressUpdateActivity extends SonhooAddressAddActivity {
	/** Reply of the update request: "修改成功" dialog or the server's sub_msg. */
	Handler refreshHandler = new AddressUpdateResultHandler(this);

	/** Failure text of the update request. */
	Handler errorHandler = new AddressUpdateErrorHandler(this);

	/** Target of AddressUpdateRequestHandler ("设置成功"). */
	Handler requestHandler = new AddressUpdateResponseHandler(this);

	/**
	 * The address to edit comes under "address", so the starting intent has no "CCART_DEFAULT_ADD"
	 * and the inherited submit always posts initApp() to the server.
	 */
	@Override
	void setupView() {
		address = getIntent().getParcelableExtra("address");
		resetTitle();
		titleView.setTitle("修改地址");
		submitButton.setText("修改地址");
		submitButton.setOnClickListener(this);
		fillAddress();
	}

	/**
	 * Builds the signed pair list for the update call; the same fields as the add call plus the
	 * address id ("aid", as the delete call sends it).
	 */
	@Override
	public List<NameValuePair> initApp() {
		String phone = phoneEdit.getText().toString().trim();
		// The single phone field is split as on the add screen: a mobile number goes out as
		// mobile, a landline number as phone.
		String mobile = InputValidator.isValidMobile(phone) ? phone : "";
		phone = InputValidator.isPhoneNumber(phone) ? phone : "";
		NameValuePair[] requestData = new NameValuePair[20];
		requestData[0] = new BasicNameValuePair("method", "sonhoo.address.update");
		requestData[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		requestData[2] = new BasicNameValuePair("timestamp", AppUtils.getCurrentTime());
		requestData[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		requestData[4] = new BasicNameValuePair("aid", address.getId() + "");
		requestData[5] = new BasicNameValuePair("province", provinceName.trim());
		requestData[6] = new BasicNameValuePair("city", cityName.trim());
		requestData[7] = new BasicNameValuePair("county", areaName.trim());
		requestData[8] = new BasicNameValuePair("address", addressEdit.getText()
				.toString().trim());
		requestData[9] = new BasicNameValuePair("post", postcodeEdit.getText()
				.toString().trim());
		requestData[10] = new BasicNameValuePair("name", nameEdit.getText().toString()
				.trim());
		requestData[11] = new BasicNameValuePair("phone", phone);
		requestData[12] = new BasicNameValuePair("mobile", mobile);
		requestData[13] = new BasicNameValuePair("email", address.getEmail());
		return RequestSigner.buildSignedList(requestData);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Replies of the update go to this screen's handlers, not to the add screen's.
		resultCallback = new AddressUpdateCallback(this);
		super.onCreate(savedInstanceState);
	}
}
