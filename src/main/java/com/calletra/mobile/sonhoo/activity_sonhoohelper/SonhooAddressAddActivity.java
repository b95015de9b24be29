/*
 * Runs a form for adding a shipping address: contact name, phone, postcode, street detail, and
 * three cascading province, city and district spinners filled from local region tables through
 * areaDao. onCreate reads the source and address extras before bindViews, because setupView uses
 * them, and then loadProvinces fills the first spinner. Each spinner selection stores a trimmed
 * region name in the shared fields and reloads the spinners below it. On submit, the fields are
 * checked in a fixed order. When source is 2, the address is written to preferences and returned
 * to the caller. Otherwise it is sent as a signed request built by initApp.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.calletra.mobile.sonhoo.Cart_OrderActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.adapter.ItemAdapter;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Credentials;
import com.calletra.mobile.sonhoo.model.SetAddress;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SearchHistoryDao;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SonhooAddressAddActivity extends BaseSonhooActivity implements
		OnClickListener {
	EditText phoneEdit;

	EditText nameEdit;

	EditText addressEdit;

	EditText postcodeEdit;

	Button submitButton;

	/**
	 * The address passed in under the CORDER_Address extra; fillAddress reads it when source is 2,
	 * so it must be non-null in that case.
	 */
	SetAddress address;

	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner areaSpinner;
	private List<Credentials> regions;
	/**
	 * Value of the CCART_DEFAULT_ADD extra, or -1 when it is absent. 2 prefills the form from
	 * address and hands the result back locally instead of posting it.
	 */
	int source = -1;

	private SearchHistoryDao areaDao = new SearchHistoryDao(this);

	/**
	 * The region names picked in the spinners; these names, not codes, are what initApp sends and
	 * what the source-2 path stores.
	 */
	String provinceName = "";
	String cityName = "";
	String areaName = "";
	/**
	 * Codes copied from address by fillAddress, and used only to preselect spinner rows whose
	 * getUsername contains them. An empty code leaves a spinner at its default row.
	 */
	String provinceCode = "";
	String cityCode = "";
	String areaCode = "";

	Handler loadHandler = new AddressAddResponseHandler(this);

	Handler submitHandler = new AddressAddErrorHandler(this);

	/**
	 * Passed to sendRequest in onClick to receive the reply to the add request.
	 */
	ResultCallback resultCallback = new AddressAddCallback(this);

	/**
	 * Must run after setContentView, and after source and address are set, because setupView
	 * branches on them.
	 */
	private void bindViews() {
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		nameEdit = (EditText) findViewById(R.id.et_name);
		postcodeEdit = (EditText) findViewById(R.id.et_postcode);
		addressEdit = (EditText) findViewById(R.id.et_address);
		provinceSpinner = (Spinner) findViewById(R.id.sp_province);
		citySpinner = (Spinner) findViewById(R.id.sp_city);
		areaSpinner = (Spinner) findViewById(R.id.sp_area);
		submitButton = (Button) findViewById(R.id.bt_submit);
		titleView = (TitleView) findViewById(R.id.title);
		setupView();

	}

	void setupView() {
		resetTitle();
		submitButton.setOnClickListener(this);
		titleView.setTitle("地址");
		if (source == 2) {
			fillAddress();
			submitButton.setText("设置收货地址");
		} else {
			titleView.setTitle("地址");
		}
	}

	/**
	 * Fills the edit fields from address. If the mobile number is an empty string, the phone field
	 * shows the landline value instead.
	 */
	void fillAddress() {
		String name = address.getName();
		String mobile = address.getMobile();
		mobile = mobile.equals("") ? address.getPhone() : mobile;
		provinceCode = address.getProvince();
		cityCode = address.getCity();
		areaCode = address.getArea();
		postcodeEdit.setText(address.getPostcode());
		nameEdit.setText(name);
		phoneEdit.setText(mobile);
		addressEdit.setText(address.getAddress());
	}

	/**
	 * Builds the signed parameter list for the add call. The trimmed phone text goes to the mobile
	 * slot only if isValidMobile accepts it, and to the phone slot only if isPhoneNumber does. A
	 * value accepted by both fills both slots, and one accepted by neither leaves both empty.
	 */
	public List<NameValuePair> initApp() {
		String phone = phoneEdit.getText().toString().trim();
		String mobile = InputValidator.isValidMobile(phone) ? phone : "";
		// mobile is computed above from the original text before phone is overwritten here, so the
		// two lines cannot be swapped.
		phone = InputValidator.isPhoneNumber(phone) ? phone : "";
		String mthod = "sonhoo.address.add";
		String timestamp = AppUtils.getCurrentTime();
		String uid = ImageUtils.getPref(this, "uid");
		String email = "";
		// the unused slots stay null
		NameValuePair[] requestData = new NameValuePair[20];
		requestData[0] = new BasicNameValuePair("method", mthod);
		requestData[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		requestData[2] = new BasicNameValuePair("timestamp", timestamp);
		requestData[3] = new BasicNameValuePair("uid", uid);
		requestData[4] = new BasicNameValuePair("province", provinceName.trim());
		requestData[5] = new BasicNameValuePair("city", cityName.trim());
		requestData[6] = new BasicNameValuePair("county", areaName.trim());
		requestData[7] = new BasicNameValuePair("address", addressEdit.getText()
				.toString().trim());
		requestData[8] = new BasicNameValuePair("post", postcodeEdit.getText()
				.toString().trim());
		requestData[9] = new BasicNameValuePair("name", nameEdit.getText().toString()
				.trim());
		requestData[10] = new BasicNameValuePair("phone", phone);
		requestData[11] = new BasicNameValuePair("mobile", mobile);
		requestData[12] = new BasicNameValuePair("email", email);
		// Slots 0 to 12 are filled, and the rest of the 20-element array is handed over as null.
		return RequestSigner.buildSignedList(requestData);

	}

	/**
	 * Replaces the city spinner's adapter with city rows whose pcode equals the given code, and
	 * also replaces the shared regions list. Each row's getUsername holds the name used for
	 * matching and display, and getPassword holds the code passed down to the next level.
	 */
	public void loadCities(String pcode) {
		String sql = "select * from city where pcode='" + pcode + "'";
		regions = areaDao.queryCities(sql);
		ItemAdapter regionAdapter = new ItemAdapter(this, regions);
		citySpinner.setAdapter(regionAdapter);
		if (!cityCode.equals("")) {
			int size = regions.size();
			for (int i = 0; i < size; i++) {
				if (regions.get(i).getUsername().contains(cityCode)) {
					citySpinner.setSelection(i);
					break;
				}
			}
		}
		// The listener is attached after the adapter and preselection are set.
		citySpinner.setOnItemSelectedListener(new CityItemListener());

	}

	/**
	 * Loads every province row into the first spinner and preselects the one matching
	 * provinceCode, if any. The resulting selection callback drives the city and district loads.
	 */
	public void loadProvinces() {
		provinceSpinner.setPrompt("省");
		citySpinner.setPrompt("城市");
		areaSpinner.setPrompt("地区");
		String sql = "select * from province";
		regions = areaDao.queryCities(sql);
		ItemAdapter regionAdapter = new ItemAdapter(this, regions);
		provinceSpinner.setAdapter(regionAdapter);
		if (!provinceCode.equals("")) {
			int size = regions.size();
			for (int i = 0; i < size; i++) {
				if (regions.get(i).getUsername().contains(provinceCode)) {
					provinceSpinner.setSelection(i);
					break;
				}
			}
		}
		provinceSpinner.setOnItemSelectedListener(new ProvinceItemListener());
	}

	/**
	 * Same pattern as loadCities, for the district table and areaCode.
	 */
	public void loadDistricts(String pcode) {
		String sql = "select * from district where pcode='" + pcode + "'";
		regions = areaDao.queryCities(sql);
		ItemAdapter regionAdapter = new ItemAdapter(this, regions);
		areaSpinner.setAdapter(regionAdapter);
		if (!areaCode.equals("")) {
			int size = regions.size();
			for (int i = 0; i < size; i++) {
				if (regions.get(i).getUsername().contains(areaCode)) {
					areaSpinner.setSelection(i);
					break;
				}
			}
		}
		areaSpinner.setOnItemSelectedListener(new DistrictSelectListener());
	}

	@Override
	public void onClick(View arg0) {
		// Checks run in order, and only the first failure shows a toast. The order is: name
		// non-empty, phone non-empty, phone valid as a mobile or landline number, address
		// non-empty, postcode non-empty, postcode valid.
		if (arg0 == submitButton) {
			String name = nameEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			String postcode = postcodeEdit.getText().toString().trim();
			String landline = "";
			String address = addressEdit.getText().toString().trim();
			if (name.equals("")) {
				showToast("温馨提示！", "收件人姓名不为空");
			} else if (phone.equals("")) {
				showToast("温馨提示！", "联系电话不为空");
			} else if (!InputValidator.isValidMobile(phone)
					&& !InputValidator.isPhoneNumber(phone)) {
				showToast("温馨提示！", "联系电话不规范");
			} else if (address.equals("")) {
				showToast("温馨提示！", "详细地址不为空");
			} else if (postcode.equals("")) {
				showToast("温馨提示！", "邮编不为空 ");
			} else if (!InputValidator.isPostcode(postcode)) {
				showToast("温馨提示！", "邮编不规范 ");
			} else {
				// a number that is not a mobile number is kept as a landline
				if (!InputValidator.isValidMobile(phone)) {
					landline = phone;
					phone = "";
				}

				// The local path stores the fields under the set_* preference keys, including the
				// region names, and finishes with result code 5. No network call is made.
				if (source == 2) {
					ImageUtils.putPref(this, "set_name", name);
					ImageUtils.putPref(this, "set_phone", landline);
					ImageUtils.putPref(this, "set_mobile", phone);
					ImageUtils.putPref(this, "set_address", address);
					ImageUtils.putPref(this, "set_postcode", postcode);
					ImageUtils.putPref(this, "set_province", provinceName);
					ImageUtils.putPref(this, "set_city", cityName);
					ImageUtils.putPref(this, "set_area", areaName);
					setResult(5, new Intent(this, Cart_OrderActivity.class));
					finish();
				} else {
					// A fresh helper is created per submission and passed to the progress dialog
					// before the request is sent.
					requestHelper = createRequestHelper();
					showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
					requestHelper.sendRequest(initApp(),
							"http://api.shop.example/api/get",
							resultCallback);
				}

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_address_a);
		Intent intent = getIntent();
		source = intent.getIntExtra("CCART_DEFAULT_ADD", -1);
		address = intent.getParcelableExtra("CORDER_Address");
		bindViews();
		loadProvinces();
	}

	/**
	 * Records the picked province name and reloads the lower spinners using that province's code
	 * from getPassword.
	 */
	class ProvinceItemListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Credentials reg = (Credentials) parent
					.getItemAtPosition(position);
			String pcode = reg.getPassword();
			provinceName = ((Credentials) parent.getItemAtPosition(position))
					.getUsername().trim();
			loadCities(pcode);
			loadDistricts(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Records the city name and reloads the district spinner for that city's code.
	 */
	class CityItemListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Credentials reg = (Credentials) parent
					.getItemAtPosition(position);
			String pcode = reg.getPassword();
			cityName = ((Credentials) parent.getItemAtPosition(position))
					.getUsername().trim();
			loadDistricts(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Only records the district name; the district is the last level, so nothing is reloaded.
	 */
	class DistrictSelectListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			areaName = ((Credentials) parent.getItemAtPosition(position))
					.getUsername().trim();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

}
