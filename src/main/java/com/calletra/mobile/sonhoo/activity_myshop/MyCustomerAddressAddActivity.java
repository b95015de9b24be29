/*
 * Shows the form for adding or editing a customer's delivery address. onCreate reads a customer id
 * and an optional address from the intent. A non-null address switches the screen to edit mode,
 * fills the fields and records the stored province, city and area so the spinners can preselect
 * them. The province, city and district spinners are filled from local database queries, and each
 * selection listener reloads the levels below it by region code. onClick checks the inputs, then
 * sends either the add parameters or the edit parameters with the matching callback.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class MyCustomerAddressAddActivity extends BaseSonhooActivity implements
		OnClickListener {

	private Spinner provinceSpinner, citySpinner, areaSpinner;
	private LinearLayout postLine;
	Button submitButton;
	EditText nameEdit;// 姓名
	EditText phoneEdit;// 手机
	EditText addressEdit;// 地址

	/**
	 * Null means add mode and non-null means edit mode; it is set only from the intent in
	 * onCreate.
	 */
	private SetAddress address; // 修改地址的集合 增加地址为空
	/**
	 * Shared by all three loaders, and each call overwrites it. The listeners read items through
	 * parent.getItemAtPosition, so they never depend on this field.
	 */
	private List<Credentials> regions;
	private String customerId;
	private SearchHistoryDao queryService = new SearchHistoryDao(this); // 数据库
	String selectedProvince = ""; // 选中 的省
	String selectedCity = ""; // 选中的市
	String selectedArea = ""; // 选中的区域

	/**
	 * These stay empty in add mode. In edit mode the loaders use them for substring matching to
	 * preselect the spinners.
	 */
	String initialProvince = ""; // 初始化时的省
	String initialCity = ""; // 初始化时的市
	String initialArea = ""; // 初始化时区域

	private void initViews() {
		postLine = (LinearLayout) findViewById(R.id.line_post);

		phoneEdit = (EditText) findViewById(R.id.et_phone);
		nameEdit = (EditText) findViewById(R.id.et_name);
		addressEdit = (EditText) findViewById(R.id.et_address);
		provinceSpinner = (Spinner) findViewById(R.id.sp_province);
		citySpinner = (Spinner) findViewById(R.id.sp_city);
		areaSpinner = (Spinner) findViewById(R.id.sp_area);
		submitButton = (Button) findViewById(R.id.bt_submit);
		titleView = (TitleView) findViewById(R.id.title);

		setupViews();

	}

	private void setupViews() {
		titleView.setLeftListener("", new BackClickListener(this));
		postLine.setVisibility(View.GONE);
		resetTitle();

		submitButton.setOnClickListener(this);

		titleView.setTitle("增加客户收货地址");
		if (address != null) {
			submitButton.setText("修改地址");
			titleView.setTitle("修改客户收货地址");
			fillFields();
		} else {
			loadProvinces();
		}
	}

	private void fillFields() {
		addressEdit.setText(address.getAddress());
		// Shows the landline number when the stored mobile is empty, and the mobile otherwise.
		if (address.getMobile().equals("")) {
			phoneEdit.setText(address.getPhone());
		} else {
			phoneEdit.setText(address.getMobile());
		}
		nameEdit.setText(address.getName());
		initialProvince = address.getProvince();
		initialCity = address.getCity();
		initialArea = address.getArea();
		// Called after the initial values are set so that loadProvinces and the loaders it
		// triggers can match against them.
		loadProvinces();
	}

	class ProvinceSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// parent为控件，view为Spinner中的TextView，position为选中项的索引,id为选中项的id
			String pcode = ((Credentials) parent.getItemAtPosition(position))
					.getPassword();
			selectedProvince = ((Credentials) parent.getItemAtPosition(position))
					.getUsername().trim(); // 获取选中项的文本值

			// Districts are first loaded with the province code. CitySelectedListener reloads them
			// with the city code when a city is selected.
			loadCities(pcode);
			loadDistricts(pcode);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class CitySelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// parent为控件，view为Spinner中的TextView，position为选中项的索引,id为选中项的id
			String pcode = ((Credentials) parent.getItemAtPosition(position))
					.getPassword();
			selectedCity = ((Credentials) parent.getItemAtPosition(position))
					.getUsername().trim(); // 获取选中项的文本值
			loadDistricts(pcode);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class AreaSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// parent为控件，view为Spinner中的TextView，position为选中项的索引,id为选中项的id
			selectedArea = ((Credentials) parent.getItemAtPosition(position))
					.getUsername().trim(); // 获取选中项的文本值
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public List<NameValuePair> initApp() {
		// 判断手机号格式是否正确
		String phone = phoneEdit.getText().toString().trim();
		String mobile = "";
		String tel = "";
		// The number goes to mobile, tel, both or neither, depending on which validators accept
		// it. For example, a number accepted only by isValidMobile sends "mobile"=number and
		// "phone"="".
		if (InputValidator.isValidMobile(phone)) {
			mobile = phone;
		}
		if (InputValidator.isPhoneNumber(phone)) {
			tel = phone;
		}

		// Slots 0 to 11 are filled, and slots 12 to 19 stay null when passed to buildSignedList.
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.customer.address.add");
		String currentTime = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "APP_ID_PLACEHOLDER");
		params[2] = new BasicNameValuePair("timestamp", currentTime);
		params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		params[4] = new BasicNameValuePair("cid", customerId);
		params[5] = new BasicNameValuePair("name", nameEdit.getText().toString().trim());
		params[6] = new BasicNameValuePair("province", selectedProvince.trim());
		params[7] = new BasicNameValuePair("city", selectedCity.trim());
		params[8] = new BasicNameValuePair("area", selectedArea.trim());
		String address = addressEdit.getText().toString().trim();
		params[9] = new BasicNameValuePair("address", address);
		params[10] = new BasicNameValuePair("phone", tel);
		params[11] = new BasicNameValuePair("mobile", mobile);

		return RequestSigner.buildSignedList(params);
	}

	public List<NameValuePair> buildEditParams() {
		String phone = phoneEdit.getText().toString().trim();
		String mobile = "";
		String tel = "";
		if (InputValidator.isValidMobile(phone)) {
			mobile = phone;
		}
		if (InputValidator.isPhoneNumber(phone)) {
			tel = phone;
		}

		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.customer.address.edit");
		String currentTime = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "APP_ID_PLACEHOLDER");
		params[2] = new BasicNameValuePair("timestamp", currentTime);
		// Only valid in edit mode, because it reads the id of the address passed in the intent;
		// onClick calls this method only when that address is non-null.
		params[3] = new BasicNameValuePair("id", address.getId() + "");
		params[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		params[5] = new BasicNameValuePair("cid", customerId);
		params[6] = new BasicNameValuePair("name", nameEdit.getText()
				.toString().trim());
		params[7] = new BasicNameValuePair("province", selectedProvince.trim());
		params[8] = new BasicNameValuePair("city", selectedCity.trim());
		params[9] = new BasicNameValuePair("area", selectedArea.trim());
		params[10] = new BasicNameValuePair("address", addressEdit.getText()
				.toString().trim());
		params[11] = new BasicNameValuePair("phone", tel);
		params[12] = new BasicNameValuePair("mobile", mobile);

		return RequestSigner.buildSignedList(params);
	}

	public void loadCities(String pcode) {
		// Selects the cities whose pcode equals the selected province's code, building the SQL by
		// concatenating the string.
		String sql = "select * from city where pcode='" + pcode + "'";
		regions = queryService.queryCities(sql);

		ItemAdapter pAdapter = new ItemAdapter(this, regions);
		citySpinner.setAdapter(pAdapter);
		// Selects the first city whose name contains the stored value. For example, a stored "杭州"
		// matches "杭州市", and if nothing matches the adapter keeps its default selection.
		if (!initialCity.equals("")) {
			for (int i = 0, size = regions.size(); i < size; i++) {
				if (regions.get(i).getUsername().contains(initialCity)) {
					citySpinner.setSelection(i);
					break;
				}
			}
		}
		citySpinner.setOnItemSelectedListener(new CitySelectedListener());
	}

	public void loadDistricts(String pcode) {
		// Reads districts through the same queryCities method, filtered by the parent code.
		String sql = "select * from district where pcode='" + pcode + "'";
		regions = queryService.queryCities(sql);

		ItemAdapter pAdapter = new ItemAdapter(this, regions);
		areaSpinner.setAdapter(pAdapter);
		if (!initialArea.equals("")) {
			for (int i = 0, size = regions.size(); i < size; i++) {
				if (regions.get(i).getUsername().contains(initialArea)) {
					areaSpinner.setSelection(i);
					break;
				}
			}
		}
		areaSpinner.setOnItemSelectedListener(new AreaSelectedListener());
	}

	public void loadProvinces() {
		// Sets the prompts on all three spinners once, when the province level is (re)loaded.
		provinceSpinner.setPrompt("省");
		citySpinner.setPrompt("城市");
		areaSpinner.setPrompt("地区");

		String sql = "select * from province";
		regions = queryService.queryCities(sql);

		ItemAdapter pAdapter = new ItemAdapter(this, regions);
		provinceSpinner.setAdapter(pAdapter);

		// Preselects the stored province in edit mode. This is the first step of the cascade that
		// lets the city and district listeners restore their stored values.
		if (!initialProvince.equals("")) {
			for (int i = 0, size = regions.size(); i < size; i++) {
				if (regions.get(i).getUsername().contains(initialProvince)) {
					provinceSpinner.setSelection(i);
					break;
				}
			}
		}

		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener());
	}

	// 提交按钮
	@Override
	public void onClick(View v) {

		// Checks run in this order: name, phone present, phone accepted by at least one validator,
		// address. The first failure shows a toast and sends nothing.
		if (v == submitButton) {
			String name = nameEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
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
			} else {
				// The this.address field picks the mode here; the local variable named address
				// holds only the typed text.
				if (this.address == null) {
					// Both branches show the same progress dialog and post to the same URL; only
					// the parameter builder and the callback differ.
					showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
					requestHelper.sendRequest(initApp(), "http://api.shop-service.example/api/get",
							addCallback);
				} else {
					showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
					requestHelper.sendRequest(buildEditParams(),
							"http://api.shop-service.example/api/get", editCallback);
				}
			}
		}
	}

	/**
	 * Built at construction with a reference to the activity, before onCreate runs.
	 */
	ResultCallback addCallback = new CustomerAddressAddCallback(this);
	ResultCallback editCallback = new CustomerAddressAddFieldCallback(this);
	Handler submitHandler = new SaveAddressHandler(this);
	Handler loadHandler = new CustomerAddressAddErrorHandler(this);
	Handler editHandler=new ShowErrorHandler(this);
	// 获取传过来的值 判断，如果不为空 则为修改地址 如果为空则为加
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_address_a);
		Intent i = getIntent();
		// getStringExtra returns null when the "Ccustomer" extra is absent, and that value is then
		// sent as "cid".
		customerId = i.getStringExtra("Ccustomer");
		address = i.getParcelableExtra("address");
		initViews();
	};

	Handler addHandler = new CustomerAddressAddHandler(this);
}
