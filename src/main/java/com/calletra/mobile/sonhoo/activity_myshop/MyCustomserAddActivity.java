/*
 * Adds a customer, or shows and edits one when the launching intent carries a Customer under
 * "product". onCreate finds the views and fills the type spinner from a resource array and the
 * sort spinner from queryBigClasses. In edit mode it then posts a detail request and shows the
 * update and delete buttons. Submitting checks name, address and mobile in that order, then sends
 * a signed add or update parameter list. A map location travels through the shared app.location,
 * which onResume copies into the customer and onDestroy clears.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.adapter.TextItemAdapter;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.mobilelist.SortModel;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.model.Customer;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 增加客户
 */
public class MyCustomserAddActivity extends BaseSonhooActivity {


	/**
	 * Null in add mode. When set, submit updates instead of adding, and the parameter builders
	 * read its location from the phone, job and email fields.
	 */
	Customer customer;
	private LinearLayout addressLayout;//地址
	private LinearLayout locationLayout;//地址
	private LinearLayout editLayout;
	private Button deleteButton;
	private Button updateButton;
	TextView locAddressView;//地址

	EditText nameEdit;

	EditText addressEdit;
	EditText mobileEdit;
	EditText faxEdit;
	EditText emailEdit;
	EditText remarkEdit;

	

	Spinner sortSpinner;
	Spinner typeSpinner;

	/**
	 * Sent as "sortid"; while it is null, String.valueOf sends the text "null".
	 */
	String sortId;
	/**
	 * Sent as "type"; stays 0 unless a type selection changes it.
	 */
	int type = 0;
	

	/**
	 * Replaced in initData by the DAO result, which also backs the sort spinner's adapter.
	 */
	List<ContactInfo> sortList = new ArrayList<ContactInfo>();
	/**
	 * Contacts returned from the picker screen. When non-empty, initApp sends their names and
	 * mobiles joined by commas instead of the typed name and mobile.
	 */
	List<SortModel> selectedProducts = new ArrayList<SortModel>();
	Handler addHandler = new AddCustomerResultHandler(this);
	Handler locationHandler =  new ErrorMessageHandler(this);
	/**
	 * Callback for addCustomer; editCallback below serves updateCustomer.
	 */
	ResultCallback addCallback = new CustomerRequestCallback(this);

	Handler updateHandler =  new ErrorToastHandler(this);
	ResultCallback editCallback = new ShopRequestCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_customer_add);

		// getParcelableExtra returns null when the intent has no "product" extra, and that null is
		// what puts the screen in add mode.
		customer = getIntent().getParcelableExtra("product");
		// initViews must run first, because loadDetail uses titleView and editLayout, which it
		// assigns.
		initViews();
		loadDetail();
	}


	private void initViews() {

		titleView = (TitleView) findViewById(R.id.title);

		addressEdit = (EditText) findViewById(R.id.et_address);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		nameEdit = (EditText) findViewById(R.id.et_name);
		faxEdit = (EditText) findViewById(R.id.et_fax);
		remarkEdit = (EditText) findViewById(R.id.et_remark);
		emailEdit = (EditText) findViewById(R.id.et_email);

		sortSpinner = (Spinner) findViewById(R.id.sp_sort);
		typeSpinner = (Spinner) findViewById(R.id.sp_type);

		addressLayout = (LinearLayout)findViewById(R.id.line_Address);

		locationLayout = (LinearLayout)findViewById(R.id.line_location);
		editLayout = (LinearLayout)findViewById(R.id.line_edit);
		deleteButton = (Button) findViewById(R.id.bt_delete);
		updateButton = (Button) findViewById(R.id.bt_update);
		locAddressView = (TextView) findViewById(R.id.tv_locaddress);
		// initData relies on every view found above, since it and bindListeners touch the title,
		// spinners, layouts and buttons.
		initData();
		
	}


	private void initData() {
		// The add-mode title and the "完成" submit action are set here; loadDetail later replaces
		// both when a customer is present.
		titleView.setTitle("增加客户");
		resetTitle();
		locationLayout.setVisibility(View.VISIBLE);

		ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this, R.array.myshop_customer_type, android.R.layout.simple_spinner_item);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		SearchHistoryDao dao = new SearchHistoryDao(this);
		// The adapter below is built over this returned list, not over the initial empty one.
		sortList = dao.queryBigClasses();
		TextItemAdapter textItemAdapter2 = new TextItemAdapter(this, sortList);
		sortSpinner.setAdapter(textItemAdapter2);
		bindListeners();
	}


	private void loadDetail() {
		// In edit mode the detail request goes out first, and its reply is handled by
		// CustomerSaveHttpHandler.
		if (customer != null) {
			fetchDetail();
			titleView.setTitle("客户详情");
			editLayout.setVisibility(View.VISIBLE);

			// Replaces the "完成" submit action bound in bindListeners, so in edit mode saving goes
			// through the update button.
			titleView.setRightListener("", new NoopTitleListener(this));
			
		} 
	}


	private void bindListeners() {
		addressLayout.setOnClickListener(new MobileListClickListener(this));
		titleView.setRightListener("完成", new CustomerSubmitListener(this));
		locationLayout.setOnClickListener(new MapAddressClickListener(this));
		updateButton.setOnClickListener(new ButtonClickListener());
		deleteButton.setOnClickListener(new ButtonClickListener());
		sortSpinner.setOnItemSelectedListener(new ModelSelectionListener(this));
		typeSpinner.setOnItemSelectedListener(new PositionSelectionListener(this));
	}

	/**
	 * Stops at the first empty field among name, address and mobile, showing a toast and moving
	 * focus there. Only when all three have text does it choose update (customer present) or add.
	 * Fax, email and remarks are optional.
	 */
	final void submit() {
		if (AppUtils.isEmpty(nameEdit)) {
			showShortToast("请输入客户名称");
			nameEdit.setFocusable(true); //可编辑
			nameEdit.setFocusableInTouchMode(true);//可编辑
			nameEdit.requestFocus();//获取焦点 光标出现

		} else if (AppUtils.isEmpty(addressEdit)) {
			showShortToast("请输入地址");
			addressEdit.setFocusable(true); //可编辑
			addressEdit.setFocusableInTouchMode(true);//可编辑
			addressEdit.requestFocus();//获取焦点 光标出现
			
			
		} else if (AppUtils.isEmpty(mobileEdit)) {
			showShortToast("请输入手机号码或者电话");
			mobileEdit.setFocusable(true); //可编辑
			mobileEdit.setFocusableInTouchMode(true);//可编辑
			mobileEdit.requestFocus();//获取焦点 光标出现

		} else {
			if (customer != null) updateCustomer();
			else addCustomer();
		}
	}

	/**
	 * Called by submit in add mode and also straight from onActivityResult. It sends whatever
	 * initApp builds at that moment, without submit's field checks.
	 */
	private void addCustomer() {
		showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper); 
		// A new helper from createRequestHelper replaces the field before the add request is sent
		// to addCallback.
		requestHelper = createRequestHelper();
		requestHelper.sendRequest(initApp(),
				"http://api.mobileshop.example/api/get",
				addCallback);

	}

	private void updateCustomer() {
		showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
		
		// Unlike addCustomer, this sends through the requestHelper already held in the field.
		requestHelper.sendRequest(                       
				buildUpdateParams(), 
				"http://api.mobileshop.example/api/get",
				editCallback);
	}
	private void deleteCustomer() {
		showProgress(0,"正在加载中,请稍等...", httpClient);
		// The delete reply is handled by AddCustomerHttpHandler.
		httpClient.post(
				"http://api.mobileshop.example/api/get", 
				buildDeleteParams(),
				new AddCustomerHttpHandler(this));
	}
	/**
	 * Runs only from loadDetail in edit mode, because buildDetailParams reads
	 * customer.getCustomerName().
	 */
	private void fetchDetail() {
		showProgress(0,"正在加载中,请稍等...", httpClient);
		httpClient.post(
				"http://api.mobileshop.example/api/get", 
				buildDetailParams(),
				new CustomerSaveHttpHandler(this));
	}


	/**
	 * Fills the first six slots of the array and passes it to RequestSigner.buildSignedList.
	 * Address, fax, email, type, sortid, remarks and any location are appended to the returned
	 * list after that call.
	 */
	public List<NameValuePair> initApp() {
		// Only slots 0 to 5 are filled; the other fourteen stay null.
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.customer.location.add");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		if (selectedProducts.size() > 0) {
			// contacts picked from the phone list: names and numbers are sent comma-separated
			StringBuffer names = new StringBuffer("");
			StringBuffer mobiles = new StringBuffer("");
			int size = selectedProducts.size();
			for (int i = 0; i < size; i++) {
				SortModel model = selectedProducts.get(i);
				// String.valueOf turns a null name or mobile into the text "null".
				names.append(String.valueOf(model.getName()) + ",");
				mobiles.append(String.valueOf(model.getMobile()) + ",");
			}
			// The size check means at least one trailing comma exists here. For example, contacts
			// A/111 and B/222 build "A,B," and "111,222,", which become "A,B" and "111,222".
			names.deleteCharAt(names.length() - 1);
			mobiles.deleteCharAt(mobiles.length() - 1);
			pairs[4] = new BasicNameValuePair("name", names.toString());
			pairs[5] = new BasicNameValuePair("mobile", mobiles.toString());
		} else {
			pairs[4] = new BasicNameValuePair("name", AppUtils.getTrimmedText(nameEdit));
			pairs[5] = new BasicNameValuePair("mobile", AppUtils.getTrimmedText(mobileEdit));
		}
		List<NameValuePair> list = RequestSigner.buildSignedList(pairs);
		list.add(new BasicNameValuePair("address", AppUtils.getTrimmedText(addressEdit)));
		list.add(new BasicNameValuePair("fax", AppUtils.getTrimmedText(faxEdit)));
		list.add(new BasicNameValuePair("email", AppUtils.getTrimmedText(emailEdit)));
		list.add(new BasicNameValuePair("type", String.valueOf(type)));
		list.add(new BasicNameValuePair("sortid", String.valueOf(sortId)));
		list.add(new BasicNameValuePair("remarks", AppUtils.getTrimmedText(remarkEdit)));
		// In edit mode, onResume stores the address in phone, the latitude in job and the
		// longitude in email. The three location fields are sent only when cleanString of that
		// address is non-empty.
		if (customer != null) {
			if (!AppUtils.cleanString(customer.getPhone()).equals("")) {
				list.add(new BasicNameValuePair("longitude", String.valueOf(customer.getEmail())));
				list.add(new BasicNameValuePair("latitude", String.valueOf(customer.getJob())));
				list.add(new BasicNameValuePair("locaddress", String.valueOf(customer.getPhone())));
			}
		} else if (app.location != null) {
			// add mode: the location picked on the map
			list.add(new BasicNameValuePair("longitude", String.valueOf(app.location.getLongitude())));
			list.add(new BasicNameValuePair("latitude", String.valueOf(app.location.getLatitude())));
			list.add(new BasicNameValuePair("locaddress", String.valueOf(app.location.getAddress())));
		}
		return list;
	}
	/**
	 * Same layout as initApp, but with the update method and the customer id from
	 * getCustomerName() in slot 3. Only the typed name and mobile are sent, and picked contacts
	 * are not used. customer must be non-null.
	 */
	public List<NameValuePair> buildUpdateParams() {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.customer.location.update");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("id", customer.getCustomerName());
		pairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		pairs[5] = new BasicNameValuePair("name", AppUtils.getTrimmedText(nameEdit));
		pairs[6] = new BasicNameValuePair("mobile", AppUtils.getTrimmedText(mobileEdit));
		List<NameValuePair> list = RequestSigner.buildSignedList(pairs);
		list.add(new BasicNameValuePair("address", AppUtils.getTrimmedText(addressEdit)));
		list.add(new BasicNameValuePair("fax", AppUtils.getTrimmedText(faxEdit)));
		list.add(new BasicNameValuePair("email", AppUtils.getTrimmedText(emailEdit)));
		list.add(new BasicNameValuePair("type", String.valueOf(type)));
		list.add(new BasicNameValuePair("sortid", String.valueOf(sortId)));
		list.add(new BasicNameValuePair("remarks", AppUtils.getTrimmedText(remarkEdit)));
			// Same location rule as the edit branch of initApp.
			if (!AppUtils.cleanString(customer.getPhone()).equals("")) {
				list.add(new BasicNameValuePair("longitude", String.valueOf(customer.getEmail())));
				list.add(new BasicNameValuePair("latitude", String.valueOf(customer.getJob())));
				list.add(new BasicNameValuePair("locaddress", String.valueOf(customer.getPhone())));
			}
		
		return list;
	}
	@Override
	public void onPositiveButtonClicked(int flag) {
		// The two checks are independent. Flag 41 returns resultCode and resultIntent to the
		// caller and closes, but only once resultIntent is set. Flag 40 starts the delete request.
		if (flag == 41) {
			if (resultIntent == null) return;
			setResult(resultCode, resultIntent);
			finish();
		}
		if (flag == 40) {
			deleteCustomer();
		}
	}
	/**
	 * Delete and detail requests carry only method, appid, timestamp, id and uid, which
	 * buildSignedParams turns into RequestParams for httpClient.post.
	 */
	public RequestParams buildDeleteParams() {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.customer.location.del");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("id", String.valueOf(customer.getCustomerName()));
		pairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		return RequestSigner.buildSignedParams(pairs);
	}
	public RequestParams buildDetailParams() {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.customer.location.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("id", String.valueOf(customer.getCustomerName()));
		pairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		return RequestSigner.buildSignedParams(pairs);
	}
	/**
	 * Field initializers run when the activity is constructed, before onCreate, wherever they
	 * appear in the class.
	 */
	Handler detailHandler = new EditCustomerResultHandler(this);
	Handler deleteHandler = new DeleteCustomerResultHandler(this);
	Handler refreshHandler = new CustomerDetailHandler(this);

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
					// requestCode is not looked at, so any OK result is taken as a contact pick.
					// The returned "product" list replaces selectedProducts and the add request
					// goes out at once.
					if (resultCode == RESULT_OK) {
		        		selectedProducts = data.getParcelableArrayListExtra("product");
		           addCustomer();
					}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared location so the next screen that reads app.location does not see this
		// screen's pick.
		app.location = null;
	}

	/**
	 * Both buttons share this listener and are told apart by identity. Delete only opens the
	 * confirmation dialog, while update runs the same checks as the title action.
	 */
	private class ButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			if(view == deleteButton)showOkCancelDialog("删除客户","确认删除客户");
			if (view == updateButton) {
				submit();
				return;
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A location chosen on the map screen comes back through the shared app.location
		// and is copied into customer on every resume (in add mode there is no customer yet, and
		// initApp() reads app.location itself).
		if (app.location!=null) {
			if (customer != null) {
				customer.setPhone(app.location.getAddress());
				customer.setJob(String.valueOf(app.location.getLatitude()));
				customer.setEmail(String.valueOf(app.location.getLongitude()));
			}
			locAddressView.setText(app.location.getAddress());
		}
	}
}
