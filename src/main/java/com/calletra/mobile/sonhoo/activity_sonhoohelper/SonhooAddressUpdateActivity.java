package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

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

/**
 * Edits one delivery address. SonhooAddressListActivity starts it for a result with the SetAddress
 * under the "address" extra. The form and its checks are those of SonhooAddressAddActivity; the
 * region spinners come from the local city database and start on the address's own province, city
 * and district. A successful save shows "修改成功" and returns RESULT_OK, which reloads the list.
 */
public class SonhooAddressUpdateActivity extends BaseSonhooActivity implements
		OnClickListener {
	EditText phoneEdit;

	EditText nameEdit;

	EditText addressEdit;

	EditText postcodeEdit;

	Button submitButton;

	/** The address being edited; its id goes out with the update. */
	SetAddress address;

	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner areaSpinner;
	private List<Credentials> regions;

	private SearchHistoryDao areaDao = new SearchHistoryDao(this);

	/**
	 * The *Name fields are filled by the spinner listeners and are what gets sent. The *Code fields
	 * hold the address's own names and only choose which spinner rows start selected.
	 */
	String provinceName = "";
	String cityName = "";
	String areaName = "";
	String provinceCode = "";
	String cityCode = "";
	String areaCode = "";

	/** Reply of the update request: "修改成功" dialog or the server's sub_msg. */
	Handler refreshHandler = new AddressUpdateResultHandler(this);

	/** Failure text of the update request. */
	Handler errorHandler = new AddressUpdateErrorHandler(this);

	/** Target of AddressUpdateRequestHandler ("设置成功"). */
	Handler requestHandler = new AddressUpdateResponseHandler(this);

	ResultCallback resultCallback = new AddressUpdateCallback(this);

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
		resetTitle();
		titleView.setTitle("修改地址");
		submitButton.setText("修改地址");
		submitButton.setOnClickListener(this);
		fillAddress();
	}

	/**
	 * Shows the address being edited. The codes set here must exist before loadProvinces runs.
	 */
	private void fillAddress() {
		String mobile = address.getMobile();
		// An empty mobile falls back to the landline, so the single phone field shows whichever
		// number the address has.
		mobile = mobile.equals("") ? address.getPhone() : mobile;
		provinceCode = address.getProvince();
		cityCode = address.getCity();
		areaCode = address.getArea();
		postcodeEdit.setText(address.getPostcode());
		nameEdit.setText(address.getName());
		phoneEdit.setText(mobile);
		addressEdit.setText(address.getAddress());
	}

	/**
	 * Builds the signed pair list for the update call; the same fields as the add call plus the
	 * address id ("aid", as the delete call sends it).
	 */
	public List<NameValuePair> buildUpdateParams() {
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

	public void loadProvinces() {
		provinceSpinner.setPrompt("省");
		citySpinner.setPrompt("城市");
		areaSpinner.setPrompt("地区");
		regions = areaDao.queryCities("select * from province");
		provinceSpinner.setAdapter(new ItemAdapter(this, regions));
		selectByName(provinceSpinner, provinceCode);
		provinceSpinner.setOnItemSelectedListener(new ProvinceItemListener());
	}

	public void loadCities(String pcode) {
		regions = areaDao.queryCities("select * from city where pcode='" + pcode + "'");
		citySpinner.setAdapter(new ItemAdapter(this, regions));
		selectByName(citySpinner, cityCode);
		citySpinner.setOnItemSelectedListener(new CityItemListener());
	}

	public void loadDistricts(String pcode) {
		regions = areaDao.queryCities("select * from district where pcode='" + pcode + "'");
		areaSpinner.setAdapter(new ItemAdapter(this, regions));
		selectByName(areaSpinner, areaCode);
		areaSpinner.setOnItemSelectedListener(new DistrictSelectListener());
	}

	/**
	 * Preselects the first row of regions whose name contains name, as the add screen does.
	 */
	private void selectByName(Spinner spinner, String name) {
		if (!name.equals("")) {
			int size = regions.size();
			for (int i = 0; i < size; i++) {
				if (regions.get(i).getUsername().contains(name)) {
					spinner.setSelection(i);
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == submitButton) {
			String name = nameEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			String postcode = postcodeEdit.getText().toString().trim();
			String detail = addressEdit.getText().toString().trim();
			// Same checks and order as the add screen; only the first failure is shown.
			if (name.equals("")) {
				showToast("温馨提示！", "收件人姓名不为空");
			} else if (phone.equals("")) {
				showToast("温馨提示！", "联系电话不为空");
			} else if (!InputValidator.isValidMobile(phone)
					&& !InputValidator.isPhoneNumber(phone)) {
				showToast("温馨提示！", "联系电话不规范");
			} else if (detail.equals("")) {
				showToast("温馨提示！", "详细地址不为空");
			} else if (postcode.equals("")) {
				showToast("温馨提示！", "邮编不为空 ");
			} else if (!InputValidator.isPostcode(postcode)) {
				showToast("温馨提示！", "邮编不规范 ");
			} else {
				requestHelper = createRequestHelper();
				showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
				requestHelper.sendRequest(buildUpdateParams(),
						"http://api.shop.example/api/get", resultCallback);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_address_a);
		address = getIntent().getParcelableExtra("address");
		bindViews();
		// Provinces load last so the codes from fillAddress are already set for preselection.
		loadProvinces();
	}

	class ProvinceItemListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// getPassword() of the chosen row is the pcode for the child query; getUsername() is
			// the name that gets sent.
			Credentials reg = (Credentials) parent.getItemAtPosition(position);
			provinceName = reg.getUsername().trim();
			loadCities(reg.getPassword());
			loadDistricts(reg.getPassword());
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	class CityItemListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Credentials reg = (Credentials) parent.getItemAtPosition(position);
			cityName = reg.getUsername().trim();
			loadDistricts(reg.getPassword());
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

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
