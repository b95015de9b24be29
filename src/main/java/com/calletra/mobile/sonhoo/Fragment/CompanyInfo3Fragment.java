/*
 * Loads a company contact record from the server into an edit form and sends the edited record
 * back. requestInfo posts a signed request, and fillFields parses the JSON reply, splits phone and
 * fax into code parts and picks the country. selectProvince then picks a province, and that
 * spinner's listener calls loadCities to fill and select the city spinner. Province and city lists
 * come from a local database through SearchHistoryDao, and the spinner listeners store the chosen
 * names in provinceName and cityName. submit checks the required fields in order and, when all are
 * filled, sends buildUpdateParams, which rebuilds phone and fax in the same dash format that
 * fillFields splits.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.adapter.ItemAdapter;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Credentials;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SearchHistoryDao;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfo3Fragment extends BaseFragment {

	/**
	 * The detail toggle row and its arrow icon; detailLayout starts hidden and
	 * DetailToggleListener flips it.
	 */
	protected LinearLayout detailToggle, detailLayout;
	protected ImageView toggleImage;

	/**
	 * Each handler and the callback is bound to this fragment; submitCallback receives the reply
	 * to the update request sent by submit.
	 */
	Handler infoHandler = new CompanyInfo3ResultHandler(CompanyInfo3Fragment.this);
	Handler submitHandler = new CompanyInfo3ErrorHandler(CompanyInfo3Fragment.this);
	ResultCallback submitCallback = new CompanyInfo3RequestCallback(CompanyInfo3Fragment.this);

	private Spinner countrySpinner, provinceSpinner, citySpinner;
	private EditText nameField, phoneField, faxField, countryCodeField, cityCodeField, addressField, postField, deptField, positionField, tmField, webField, icpField;
	private RadioButton mrRadio, msRadio;
	private Context context;
	private List<Credentials> provinces;
	private List<Credentials> cities;
	private SearchHistoryDao database;
	/**
	 * provinceName and cityName hold the trimmed names last picked in the spinners and are sent as
	 * sf and city on update, even while those spinners are hidden.
	 */
	String provinceName = "";
	String cityName = "";
	String countryName = "";
	/**
	 * provinceCode and cityFilter hold the server's sf and city text set by fillFields; each is
	 * matched as a substring of the spinner names to preselect the saved place.
	 */
	String provinceCode = "";
	String cityFilter = "";
	String previousCity = "";
	/**
	 * Set once a reply with response_code 1 has been applied; after that requestInfo sends
	 * nothing.
	 */
	private boolean loaded = false;

	/**
	 * Applies the reply only when response_code is "1"; with "0" it shows the server's sub_msg
	 * instead. The result object is read before the code check, so a reply without it ends in the
	 * JSONException catch and leaves the form unchanged.
	 */
	final void fillFields(String res) {
		try {
			JSONObject all = new JSONObject(res);
			JSONObject result = all.getJSONObject("result");
			if (all.get("response_code").equals("1")) {
				loaded = true;
				nameField.setText(AppUtils.cleanString(result.getString("name")));
				// The salutation is compared with the same text buildUpdateParams sends when
				// mrRadio is checked; any other value checks msRadio.
				if (AppUtils.cleanString(result.getString("ch")).equals("先生")) {
					mrRadio.setChecked(true);
				} else {
					msRadio.setChecked(true);
				}
				phoneField.setText(AppUtils.cleanString(result.getString("phone")));
				faxField.setText(Html.fromHtml(AppUtils.cleanString(result.getString("fax"))));
				phoneField.setText(Html.fromHtml(AppUtils.cleanString(result.getString("phone"))));
				String countryFilter = AppUtils.cleanString(result.getString("country"));
				provinceCode = AppUtils.cleanString(result.getString("sf"));
				cityFilter = AppUtils.cleanString(result.getString("city"));
				postField.setText(AppUtils.cleanString(result.getString("post")));
				addressField.setText(AppUtils.cleanString(result.getString("address")));
				deptField.setText(AppUtils.cleanString(result.getString("bm")));
				positionField.setText(AppUtils.cleanString(result.getString("zw")));
				tmField.setText(AppUtils.cleanString(result.getString("tm")));
				icpField.setText(AppUtils.cleanString(result.getString("icp_beianhao")));
				webField.setText(AppUtils.cleanString(result.getString("web")));

				// If the raw phone contains "&nbsp;", that is the separator; otherwise "-" is
				// used.
				String phonesplit = "-";
				if (result.getString("phone").contains("&nbsp;")) {
					phonesplit = "&nbsp;";
				}
				// Splits the raw phone: "86-10-12345678" gives n = 3, so the country code is 86,
				// the city code 10 and the phone 12345678. With any other count only the first
				// part goes to the country code, and phoneField keeps the whole number set above.
				for (int i = 0, n = result.getString("phone").split(phonesplit).length; i < n; i++) {
					if (i == 0) {
						countryCodeField.setText(result.getString("phone").split(phonesplit)[0]);
					} else if (i == 1) {
						if (n == 3) {
							cityCodeField.setText(result.getString("phone").split(phonesplit)[1]);
							phoneField.setText(result.getString("phone").split(phonesplit)[2]);
						}
					}
				}
				// The fax uses the phone's separator and keeps only its third part, and only when
				// there are exactly three parts; otherwise faxField keeps the whole fax set above.
				for (int i = 0, n = result.getString("fax").split(phonesplit).length; i < n; i++) {
					if (i == 1) {
						if (n == 3) {
							faxField.setText(result.getString("fax").split(phonesplit)[2]);
						}
					}
				}
				// Each country equal to the server value is selected in turn, so the last match
				// wins; with no match the spinner stays where it was.
				String[] countries = context.getResources().getStringArray(R.array.company_info_item_country);
				for (int i = 0; i < countries.length; i++) {
					if (countryFilter.equals(countries[i])) {
						countrySpinner.setSelection(i);
					}
				}
				// The province is chosen after the country so that its listener can load the
				// cities and select one from cityFilter.
				selectProvince();
			} else if (all.get("response_code").equals("0")) {
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds views from rootView, so it must run after inflation. It ends by building the country
	 * spinner, which also loads the province list.
	 */
	private void initViews() {
		nameField = (EditText) rootView.findViewById(R.id.et_name);
		addressField = (EditText) rootView.findViewById(R.id.et_address);
		deptField = (EditText) rootView.findViewById(R.id.et_bm);
		faxField = (EditText) rootView.findViewById(R.id.et_fax);
		icpField = (EditText) rootView.findViewById(R.id.et_icp_beianhao);
		countryCodeField = (EditText) rootView.findViewById(R.id.et_country_code);
		cityCodeField = (EditText) rootView.findViewById(R.id.et_city_code);
		phoneField = (EditText) rootView.findViewById(R.id.et_phone);
		postField = (EditText) rootView.findViewById(R.id.et_post);
		tmField = (EditText) rootView.findViewById(R.id.et_tm);
		webField = (EditText) rootView.findViewById(R.id.et_web);
		positionField = (EditText) rootView.findViewById(R.id.et_zw);

		mrRadio = (RadioButton) rootView.findViewById(R.id.radioshow_Chman);
		msRadio = (RadioButton) rootView.findViewById(R.id.radioNoshow_Chwomnan);

		countrySpinner = (Spinner) rootView.findViewById(R.id.sp_country);
		citySpinner = (Spinner) rootView.findViewById(R.id.sp_city);
		provinceSpinner = (Spinner) rootView.findViewById(R.id.sp_province);

		detailToggle = (LinearLayout) rootView.findViewById(R.id.line_xianshi);
		toggleImage = (ImageView) rootView.findViewById(R.id.imageView_xianshi);
		detailLayout = (LinearLayout) rootView.findViewById(R.id.line_detail);
		detailLayout.setVisibility(View.GONE);

		detailToggle.setOnClickListener(new DetailToggleListener());

		initCountrySpinner();
	}

	/**
	 * Uses isShown to read the current state and swaps the arrow icon to match.
	 */
	private class DetailToggleListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == detailToggle) {
				if (detailLayout.isShown()) {
					detailLayout.setVisibility(View.GONE);
					toggleImage.setImageResource(R.drawable.download_end);
				} else {
					detailLayout.setVisibility(View.VISIBLE);
					toggleImage.setImageResource(R.drawable.download_start);
				}
			}
		}
	}

	/**
	 * The country names come from the same string array that fillFields compares against, so
	 * spinner positions equal array indices.
	 */
	private void initCountrySpinner() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.company_info_item_country, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(adapter);
		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener());
		initResources();
	}

	/**
	 * Selects the first province whose name contains the server's sf text; an empty code leaves
	 * the current selection. Only the selection changes here, and the province listener loads the
	 * cities.
	 */
	private void selectProvince() {
		if (!provinceCode.equals("")) {
			int n = provinces.size();
			for (int i = 0; i < n; i++) {
				if (provinces.get(i).getUsername().contains(provinceCode)) {
					provinceSpinner.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * Reads every province from the local database; each Credentials holds a name in username and
	 * its code in password. Runs once at start and again whenever the first country is picked, and
	 * each new adapter puts the province spinner back at its first item.
	 */
	public void initResources() {
		countrySpinner.setPrompt("国家");
		provinceSpinner.setPrompt("省");
		citySpinner.setPrompt("城市");
		String p = "select * from province";
		provinces = database.queryCities(p);
		ItemAdapter adapter1 = new ItemAdapter(context, provinces);
		provinceSpinner.setAdapter(adapter1);
		provinceSpinner.setAdapter(adapter1);
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener());
	}

	/**
	 * Only the first country in the array reloads and shows the province and city spinners. Any
	 * other country hides them without clearing provinceName or cityName.
	 */
	class CountrySelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position == 0) {
				initResources();
				provinceSpinner.setVisibility(View.VISIBLE);
				citySpinner.setVisibility(View.VISIBLE);
			} else {
				provinceSpinner.setVisibility(View.GONE);
				citySpinner.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Loads the cities whose pcode equals the given province code, then selects the first one
	 * whose name contains cityFilter; an empty filter leaves the new adapter at its first city.
	 */
	public void loadCities(String code) {
		String city = "select * from city where pcode='" + code + "'";
		cities = database.queryCities(city);
		ItemAdapter adapter2 = new ItemAdapter(context, cities);
		citySpinner.setAdapter(adapter2);
		if (!cityFilter.equals("")) {
			for (int i = 0, m = cities.size(); i < m; i++) {
				if (cities.get(i).getUsername().contains(cityFilter)) {
					citySpinner.setSelection(i);
					break;
				}
			}
		}
		citySpinner.setOnItemSelectedListener(new CitySelectedListener());
	}

	class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The local provinceCode shadows the field, so the server's sf value in the field is
			// left as it is.
			Credentials item = (Credentials) parent.getItemAtPosition(position);
			String provinceCode = item.getPassword();
			provinceName = ((Credentials) parent.getItemAtPosition(position)).getUsername().trim();
			loadCities(provinceCode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	class CitySelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only the trimmed city name is kept, because the update sends names rather than
			// codes.
			Credentials item = (Credentials) parent.getItemAtPosition(position);
			item.getPassword();
			cityName = ((Credentials) parent.getItemAtPosition(position)).getUsername().trim();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Skipped once loaded is set, so a record already applied is not fetched again.
	 */
	public void requestInfo() {
		if (!loaded) {
			showLoading(0, "正在加载中,请稍等...", httpClient);
			httpClient.post("http://api.b2b-portal.example/api/get", buildInfoRequest(), new CompanyInfo3ResponseHandler(CompanyInfo3Fragment.this));
		}
	}

	/**
	 * Four pairs are signed together; type 3 is put on the returned params after signing rather
	 * than placed in the signed array.
	 */
	public RequestParams buildInfoRequest() {
		// fixed-size array; the slots after the filled ones stay null
		NameValuePair[] pairs = new NameValuePair[20];
		String method = "sonhoo.company.info.get";
		pairs[0] = new BasicNameValuePair("method", method);
		String time = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", time);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(context, "uid"));
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		params.put("type", "3");
		return params;
	}

	/**
	 * Checks the required fields in form order and stops at the first empty one, focusing it and
	 * showing a message. The update is sent only when all seven are filled.
	 */
	public void submit() {
		if (nameField.getText().toString().trim().equals("")) {
			nameField.setFocusableInTouchMode(true);
			nameField.requestFocus();
			showToast("温馨提示！", "姓名不为空");
		} else if (countryCodeField.getText().toString().trim().equals("")) {
			showToast("温馨提示！", "国家区号不为空)");
			countryCodeField.setFocusableInTouchMode(true);
			countryCodeField.requestFocus();
		} else if (cityCodeField.getText().toString().trim().equals("")) {
			showToast("温馨提示！", "城市区号不为空)");
			cityCodeField.setFocusableInTouchMode(true);
			cityCodeField.requestFocus();
		} else if (phoneField.getText().toString().trim().equals("")) {
			showToast("温馨提示！", "固话电话不为空)");
			phoneField.setFocusableInTouchMode(true);
			phoneField.requestFocus();
		} else if (faxField.getText().toString().trim().equals("")) {
			faxField.setFocusableInTouchMode(true);
			faxField.requestFocus();
			showToast("温馨提示！", "传真不能为空");
		} else if (addressField.getText().toString().trim().equals("")) {
			addressField.setFocusableInTouchMode(true);
			addressField.requestFocus();
			showToast("温馨提示！", "详细地址不能为空");
		} else if (postField.getText().toString().trim().equals("")) {
			postField.setFocusableInTouchMode(true);
			postField.requestFocus();
			showToast("温馨提示！", "邮编不能为空");
		} else {
			apiClient = createHttpHelper();
			showLoading(0, "正在加载中,请稍等...", apiClient);
			apiClient.sendRequest(buildUpdateParams(), "http://api.b2b-portal.example/api/get", submitCallback);
		}
	}

	/**
	 * Thirteen pairs are signed; the optional fields bm, zw, tm, web and icp_beianhao are appended
	 * afterwards, and only when they are not blank.
	 */
	public List<NameValuePair> buildUpdateParams() {
		// fixed-size array; the slots after the filled ones stay null
		NameValuePair[] pairs = new NameValuePair[20];
		String method = "sonhoo.company.info.update.3";
		pairs[0] = new BasicNameValuePair("method", method);
		String time = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", time);
		pairs[3] = new BasicNameValuePair("id", ImageUtils.getPref(context, "uid"));
		pairs[4] = new BasicNameValuePair("name", nameField.getText().toString().trim());
		pairs[5] = new BasicNameValuePair("ch", (mrRadio.isChecked() ? "先生" : "女士"));
		// Phone and fax share the country and city codes: 86, 10 and 12345678 give
		// "86-10-12345678", which fillFields splits back into three parts. Spaces are also removed
		// from the fax number.
		String codePrefix = countryCodeField.getText().toString().trim() + "-" + cityCodeField.getText().toString().trim() + "-";
		pairs[6] = new BasicNameValuePair("phone", codePrefix + phoneField.getText().toString().trim());
		pairs[7] = new BasicNameValuePair("fax", codePrefix + faxField.getText().toString().trim().replace(" ", ""));
		// Sends the displayed country text, the same value fillFields later matches against the
		// array.
		pairs[8] = new BasicNameValuePair("country", countrySpinner.getSelectedItem().toString());
		pairs[9] = new BasicNameValuePair("sf", provinceName);
		pairs[10] = new BasicNameValuePair("city", cityName);
		pairs[11] = new BasicNameValuePair("address", addressField.getText().toString().trim());
		pairs[12] = new BasicNameValuePair("post", postField.getText().toString().trim());
		List<NameValuePair> params = RequestSigner.buildSignedList(pairs);

		if (!deptField.getText().toString().trim().equals("")) {
			params.add(new BasicNameValuePair("bm", deptField.getText().toString().trim()));
		}
		if (!positionField.getText().toString().trim().equals("")) {
			params.add(new BasicNameValuePair("zw", positionField.getText().toString().trim()));
		}
		if (!tmField.getText().toString().trim().equals("")) {
			params.add(new BasicNameValuePair("tm", tmField.getText().toString().trim()));
		}
		if (!webField.getText().toString().trim().equals("")) {
			params.add(new BasicNameValuePair("web", webField.getText().toString().trim()));
		}
		if (!icpField.getText().toString().trim().equals("")) {
			params.add(new BasicNameValuePair("icp_beianhao", icpField.getText().toString().trim()));
		}
		return params;
	}

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_sonhoo_company_info3, container, false);
		// Context must be set before the dao and initViews are created, because the spinner setup
		// uses it.
		context = getActivity();
		// Built here, once the activity is attached: the dao copies the city database with it.
		database = new SearchHistoryDao(context);
		initViews();

		return rootView;
	}

}
