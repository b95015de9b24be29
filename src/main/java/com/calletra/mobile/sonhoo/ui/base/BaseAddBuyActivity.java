/*
 * Backs a purchase-request form: it sets the form layout, fills cascading province, city and
 * district spinners from local queries, and fills a two-level category picker. The first level
 * comes from a local query and the second from an HTTP call whose JSON reply is parsed on the UI
 * thread. Subclasses must call bindViews before setupViews, because setupViews and the loaders use
 * the views that bindViews finds. Each spinner list starts with a placeholder at index 0, and
 * buildQueryParams skips any spinner still on that placeholder. The selection listeners write the
 * chosen names and ids into shared fields, which buildQueryParams and buildClassParams later read.
 */
package com.calletra.mobile.sonhoo.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.LoginActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.adapter.ItemAdapter;
import com.calletra.mobile.sonhoo.adapter.TextItemAdapter;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.model.Credentials;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUploader2;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SearchHistoryDao;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseAddBuyActivity extends BaseSonhooActivity {
	/**
	 * Holds whichever province, city or district list was loaded last; each loader replaces it
	 * with a new list.
	 */
	protected List<Credentials> optionList;
	protected ItemAdapter provinceAdapter;
	/**
	 * Built during field initialisation with the activity as argument, before onCreate runs.
	 */
	protected SearchHistoryDao dataLoader = new SearchHistoryDao(this);

	protected ImageView photoView;
	protected ImageView cameraView;
	/* 自有字段 */
	protected Spinner timeSpinner; // 期限
	public Spinner classSpinner; // 分类
	protected Spinner subClassSpinner; // 分类
	protected LinearLayout detailToggleLayout; // 展开图标框
	protected ImageView detailToggleIcon; // 展开图标
	protected LinearLayout detailLayout; // 详细信息布局
	protected RadioButton contactMode0Button; // 联系方式0
	protected RadioButton contactMode1Button; // 联系方式1
	protected CheckBox trustPassBox; // trustpassflag
	protected CheckBox feedbackBox; // 是否反馈
	protected Spinner provinceSpinner;
	protected Spinner citySpinner;
	protected Spinner areaSpinner;

	protected EditText addressEdit;
	protected String provinceName = "";
	protected String cityName = "";
	protected String areaName = "";
	/**
	 * Text used to preselect a spinner entry by substring match; an empty string means no
	 * preselection.
	 */
	protected String selectedProvince = "";
	protected String selectedCity = "";
	protected String selectedArea = "";
	protected String picturePath = "";
	protected String title = "";// 标题
	protected String description = ""; // 理由
	protected String contactName = ""; // 联系人
	protected String contactPhone = ""; // 电话
	protected List<ContactInfo> classList = new ArrayList<ContactInfo>();
	protected List<ContactInfo> subClassList = new ArrayList<ContactInfo>();
	/**
	 * Id of the chosen top-level category, or "" while the placeholder is selected;
	 * buildClassParams sends it as classid.
	 */
	public String classId = "";
	/**
	 * Id of the chosen second-level category, or "" for the placeholder; a reloaded sub-list also
	 * uses it to pick its default entry.
	 */
	protected String selectedClassId = "";
	public ImageUploader2 dataRequester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian_add_buy_product);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared static paging and search values to 500, "" and false when this form is
		// destroyed.
		GlobalState.pageLimit = 500;
		GlobalState.keyword = "";
		GlobalState.refreshing = false;
		// The photo picked for this request is not carried over to the next one.
		app.photoPath = "";
	}

	private class DetailToggleListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only clicks on detailToggleLayout act; the icon swaps with each visibility flip.
			if (v == detailToggleLayout) {
				if (detailLayout.isShown()) {
					detailLayout.setVisibility(View.GONE);
					detailToggleIcon
							.setImageResource(R.drawable.download_end);
				} else {
					detailLayout.setVisibility(View.VISIBLE);
					detailToggleIcon
							.setImageResource(R.drawable.download_start);
				}
			}
		}
	}

	private void initApp() {
		// 初始化期限下拉列表
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.buy_period_strings,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(adapter);
		// Bind class dropdown list
		SearchHistoryDao dao = new SearchHistoryDao(this);
		ContactInfo tip = new ContactInfo();
		// The listener at the class spinner compares against this exact text, so the two strings
		// must stay identical.
		tip.setEmail("请选择类别1");
		classList.add(tip);

		List<ContactInfo> list = dao.queryBigClasses();
		classList.addAll(list);
		TextItemAdapter adapters = new TextItemAdapter(this, classList);
		classSpinner.setAdapter(adapters);
	}

	/** 处理二级类加载结果 */
	private void handleSubClassMessage(Message msg) {
		// Defaults to 0, so the first entry is selected when no id matches selectedClassId.
		int index = 0;
		if (msg.obj != null) {
			try {
				// The list is cleared before parsing, so it holds only the latest reply; a parse
				// failure refills it in the catch block.
				subClassList.clear();
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				JSONObject jsonResult = jsonObject.getJSONObject("result");
				// Compared as a string: a numeric 1 in the response would not match. "result" is
				// read before this check, so a reply without it throws and is handled below.
				if (jsonObject.get("response_code").equals("1")) {
					JSONArray jsonArray = jsonResult
							.getJSONArray("listinfo");
					int count = jsonArray.length();
					// Example: listinfo [{id "12"}, {id "15"}] with selectedClassId "15" sets
					// index to 1. On success no placeholder is added, so every entry is a real
					// category.
					for (int i = 0; i < count; i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						ContactInfo info = new ContactInfo();
						info.setPhone(obj.getString("id"));
						info.setEmail(obj.getString("classname"));

						subClassList.add(info);
						// 找出默认选中项
						if (info.getPhone().equals(selectedClassId)) {
							index = i;
						}
					}
					TextItemAdapter adapter = new TextItemAdapter(
							BaseAddBuyActivity.this, subClassList);
					subClassSpinner.setAdapter(adapter);
					subClassSpinner.setSelection(index);
				} else {
					// Code "0" shows the server's sub_msg. Any other code shows nothing and leaves
					// subClassList empty.
					if (jsonObject.get("response_code").equals("0")) {
						showToast("温馨提示！",
								jsonResult.getString("sub_msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On malformed JSON the sub-list falls back to the single placeholder, so the
				// sub-spinner listener resets selectedClassId to "".
				ContactInfo tip = new ContactInfo();
				tip.setEmail("请选择类别2");
				subClassList.clear();
				subClassList.add(tip);
				subClassSpinner.setAdapter(new TextItemAdapter(
						BaseAddBuyActivity.this, subClassList));
				showToast("温馨提示！", "请求提交失败");
			}
		}
	}

	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper
	 * and spinner updates happen there.
	 */
	Handler subClassHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleSubClassMessage(msg);
		}
	};

	private void bindSpinnerListeners() {
		classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				ContactInfo c = (ContactInfo) arg0.getItemAtPosition(arg2);
				// The placeholder holds no id, so picking it clears classId instead of reading
				// getPhone.
				if (!c.getEmail().equals("请选择类别1")) {
					classId = c.getPhone();
				} else {
					classId = "";
				}
				// 选中有效类别时加载二级类信息
				if (!classId.equals("")) {
					requestSubClasses();
				} else {
					ContactInfo tip = new ContactInfo();
					tip.setEmail("请选择类别2");
					subClassList.clear();
					subClassList.add(tip);
					TextItemAdapter adapter = new TextItemAdapter(
							BaseAddBuyActivity.this, subClassList);
					subClassSpinner.setAdapter(adapter);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		subClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				ContactInfo c = (ContactInfo) arg0.getItemAtPosition(arg2);
				if (!c.getEmail().equals("请选择类别2")) {
					selectedClassId = c.getPhone();
				} else {
					selectedClassId = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/** 加载二级类 */
	protected void requestSubClasses() {
		// The loading dialog opens before the post, and both AddBuyResponseHandler callbacks close
		// it.
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.trade-app.example/api/get", buildClassParams(), new AddBuyResponseHandler(this));
	}

	/**
	 * Forwards a successful JSON reply to subClassHandler, and shows a toast on failure.
	 */
	protected class AddBuyResponseHandler extends JsonHttpResponseHandler {
		public AddBuyResponseHandler(Context context) {
			super();
		}

		@Override
		public void onFailure(Throwable e, String errorResponse) {
			hideLoading();
			showToast("温馨提示！", "请求提交失败");
		}

		@Override
		public void onSuccess(JSONObject jsonObject) {
			hideLoading();
			// A null body is dropped, so the sub-spinner keeps its current list.
			if (jsonObject != null) {
				Message msg = new Message();
				// The JSONObject goes through as msg.obj; handleSubClassMessage parses it again
				// from its toString form.
				msg.obj = jsonObject;
				subClassHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 根据所选中的省份信息加载所有市信息
	 * 
	 * @param procode
	 *            所选中的省份
	 */
	public void loadCities(String procode) {
		// get cities in spinner
		String sql = "select * from city where pcode='" + String.valueOf(procode).replace("'", "''") + "'";
		List<Credentials> cityOptionList = dataLoader.queryCities(sql);
		// Placeholder with code "0" at index 0; buildQueryParams treats position 0 as no city
		// chosen.
		Credentials firstItem=new Credentials();
		firstItem.setUsername("请选择城市");
		firstItem.setPassword("0");
		optionList = new ArrayList<Credentials>();
		optionList.add(firstItem);
		optionList.addAll(cityOptionList);

		ItemAdapter cityAdapter = new ItemAdapter(this, optionList);
		citySpinner.setAdapter(cityAdapter);

		// The first entry whose name contains selectedCity wins; for example "杭州" matches an entry
		// named "杭州市".
		if (!selectedCity.equals("")) {
			int count = optionList.size();
			for (int i = 0; i < count; i++) {
				String nickname = optionList.get(i).getUsername();
				if (nickname.contains(selectedCity)) {
					citySpinner.setSelection(i);
					break;
				}
			}
		}
		// The listener is attached after the preselection has been applied.
		citySpinner.setOnItemSelectedListener(new CitySelectedListener());
	}

	/**
	 * 根据所选中的市加载相对应的区县信息
	 * 
	 * @param cod
	 *            所选中的市
	 */
	public void loadDistricts(String cod) {
		String sql = "select * from district where pcode='" + String.valueOf(cod).replace("'", "''") + "'";
		List<Credentials> cursor = dataLoader.queryCities(sql);
		
		Credentials firstItem=new Credentials();
		firstItem.setUsername("请选择地区");
		firstItem.setPassword("0");
		optionList = new ArrayList<Credentials>();
		optionList.add(firstItem);
		optionList.addAll(cursor);

		ItemAdapter districts = new ItemAdapter(this, optionList);
		areaSpinner.setAdapter(districts);
				
		if (!selectedArea.equals("")) {
			int count = optionList.size();
			for (int i = 0; i < count; i++) {
				String name = optionList.get(i).getUsername();
				if (name.contains(selectedArea)) {
					areaSpinner.setSelection(i);
					break;
				}
			}
		}
		areaSpinner.setOnItemSelectedListener(new AreaSelectedListener());
	}

	class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view,
				int position, long id) {
			Credentials credential = (Credentials) adapter
					.getItemAtPosition(position);
			String provinceother = credential.getPassword();
			provinceName = ((Credentials) adapter.getItemAtPosition(position))
					.getUsername().trim();
			// Choosing the placeholder passes code "0" to both loaders.
			loadCities(provinceother);
			// Districts are first queried with the province code as parent; a later city selection
			// reloads them with that city's code.
			loadDistricts(provinceother);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class CitySelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view,
				int position, long id) {
			Credentials credential = (Credentials) adapter
					.getItemAtPosition(position);
			String cityother = credential.getPassword();
			cityName = ((Credentials) adapter.getItemAtPosition(position))
					.getUsername().trim();
			loadDistricts(cityother);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class AreaSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view,
				int position, long id) {
			// Only the name is kept; district codes are not used further.
			areaName = ((Credentials) adapter.getItemAtPosition(position))
					.getUsername().trim();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** 加载省 */
	public void loadProvinces() {
		provinceSpinner.setPrompt("省");
		citySpinner.setPrompt("城市");
		areaSpinner.setPrompt("地区");
		// get provinces in spinner
		List<Credentials> cursor_province = dataLoader.queryCities("select * from province");
		Credentials firstItem=new Credentials();
		firstItem.setUsername("请选择省份");
		firstItem.setPassword("0");
		optionList = new ArrayList<Credentials>();
		optionList.add(firstItem);
		optionList.addAll(cursor_province);

		provinceAdapter = new ItemAdapter(this, optionList);
		provinceSpinner.setAdapter(provinceAdapter);

		provinceSpinner.setAdapter(provinceAdapter);
		if (!selectedProvince.equals("")) {
			int count = optionList.size();

			for (int i = 0; i < count; i++) {
				Credentials credential = optionList.get(i);
				// This local variable shadows the field; the field provinceName is set only by
				// ProvinceSelectedListener.
				String provinceName = credential.getUsername();
				if (provinceName.contains(selectedProvince)) {
					provinceSpinner.setSelection(i);
					break;
				}
			}
		}
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener());
	}

	/**
	 * Must run after onCreate has set the layout, because findViewById searches that layout.
	 */
	protected void bindViews() {

		titleView = (TitleView) findViewById(R.id.title);
		photoView = (ImageView) findViewById(R.id.imageView_photo);
		cameraView = (ImageView) findViewById(R.id.imageView_camera);
		timeSpinner = (Spinner) findViewById(R.id.sp_time);
		classSpinner = (Spinner) findViewById(R.id.sp_class1);
		subClassSpinner = (Spinner) findViewById(R.id.sp_class2);

		detailToggleLayout = (LinearLayout) findViewById(R.id.line_xianshi);
		detailToggleIcon = (ImageView) findViewById(R.id.imageView_xianshi);
		detailLayout = (LinearLayout) findViewById(R.id.line_detail);
		contactMode0Button = (RadioButton) findViewById(R.id.radiobuy_contact_mode0);
		contactMode1Button = (RadioButton) findViewById(R.id.radiobuy_contact_mode1);
		trustPassBox = (CheckBox) findViewById(R.id.checkBox_trustpassflag);
		feedbackBox = (CheckBox) findViewById(R.id.checkBox_feedbackflag);
		addressEdit = (EditText) findViewById(R.id.et_address);

		provinceSpinner = (Spinner) findViewById(R.id.sp_province);
		citySpinner = (Spinner) findViewById(R.id.sp_city);
		areaSpinner = (Spinner) findViewById(R.id.sp_area);

		// The detail section starts hidden, which matches the first toggle click showing it.
		detailLayout.setVisibility(View.GONE);
	}

	/**
	 * Requires bindViews first. initApp fills classList before bindSpinnerListeners attaches the
	 * category listeners.
	 */
	protected void setupViews() {
		resetTitle();
		detailToggleLayout.setOnClickListener(new DetailToggleListener());
		cameraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty "uid" preference counts as not logged in; in that case the login screen
				// opens for a result.
				if (!ImageUtils.getPref(BaseAddBuyActivity.this, "uid").equals("")) {
					// upload type 2: ImageUploader2 hands the picture's reply to the form, which then submits
					app.pickType = 2;
					showPopupStyleDialog(new SimpleOnPopupClickListener(
							BaseAddBuyActivity.this, "取消", ""));
				} else {
					showToast("温馨提示！", "请登录后拍照");
					Intent intent = new Intent(BaseAddBuyActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_LOGIN_USER);
				}
			}
		});

		initApp();

		loadProvinces();
		bindSpinnerListeners();
	}

	/**
	 * Collects the optional form fields as name/value pairs and omits blank or placeholder values.
	 */
	protected List<NameValuePair> buildQueryParams() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		if (!addressEdit.getText().toString().trim().equals("")) {
			paramList.add(new BasicNameValuePair("address", addressEdit
					.getText().toString().trim()));
		}
		// Position 0 is the placeholder, so a province is sent only after a real choice; the name
		// comes from the listener field.
		if (provinceSpinner.getSelectedItemPosition() > 0) {
			paramList.add(new BasicNameValuePair("province", provinceName));
		}
		if (citySpinner.getSelectedItemPosition() > 0) {
			paramList.add(new BasicNameValuePair("city", cityName));
		}
		if (areaSpinner.getSelectedItemPosition() > 0) {
			paramList.add(new BasicNameValuePair("area", areaName));
		}
		// contact_mode is always sent: "0" when the first mode is checked, otherwise "1".
		if (contactMode0Button.isChecked()) {
			paramList.add(new BasicNameValuePair("contact_mode", "0"));
		} else {
			paramList.add(new BasicNameValuePair("contact_mode", "1"));
		}
		if (trustPassBox.isChecked()) {
			paramList.add(new BasicNameValuePair("trustpassflag", "1"));
		}
		if (feedbackBox.isChecked()) {
			paramList.add(new BasicNameValuePair("feedbackflag", "1"));
		}
		if (!picturePath.equals("")) {
			paramList.add(new BasicNameValuePair("picture", picturePath));
		}
		return paramList;
	}

	public RequestParams buildClassParams() {
		// Only the first four slots are filled; the remaining slots stay null when passed to
		// RequestSigner.
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.class2.list");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("classid", classId + "");
		return RequestSigner.buildSignedParams(params);
	}
}
