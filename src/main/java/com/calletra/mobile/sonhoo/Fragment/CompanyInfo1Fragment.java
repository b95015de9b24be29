/*
 * Shows a company-profile form, fills it from the server and sends edits back. onCreateView
 * inflates the layout, initViews binds the widgets and fills the spinners from a local category
 * store and string arrays, and then, unless `loaded` is set, a signed request fetches the profile;
 * parseCompanyInfo writes such a reply into the form. loadClassList asks for the sub-categories of
 * `sortId`, and parseClassList puts them in the second spinner and reselects `typeId`.
 * initResources checks the required fields in a fixed order, then submits buildUpdateParams
 * through a new helper with `submitCallback`. `sortId` and `typeId` carry the category choice
 * between the loaded profile, the sub-category request and the update.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooComapnyDActivity;
import com.calletra.mobile.sonhoo.adapter.TextItemAdapter;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SearchHistoryDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfo1Fragment extends BaseFragment{

	private Spinner companyTypeSpinner;
	private Spinner managementSpinner;
	private Spinner annualTurnoverSpinner;
	private EditText productEdit1,productEdit2,productEdit3;
	private EditText registerAddressEdit;
	private EditText mainAddressEdit;
	/**
	 * Package-private. Besides the profile's qyjj value, onActivityResult can also overwrite it
	 * with text returned by another activity.
	 */
	EditText introEdit;
	private EditText establishTimeEdit;
	private EditText brandEdit;
	private EditText legalPersonEdit;
	private EditText registeredCapitalEdit;
	private EditText mainCustomerEdit;
	private Spinner exportAmountSpinner,importAmountSpinner;
	private EditText certEdit;
	private EditText staffCountEdit;
	private EditText nameEdit;

	
	/**
	 * The first spinner lists `classes` from the local store. The second lists `responseClasses`
	 * from the server.
	 */
	Spinner classSpinner1,classSpinner2;
	
	/**
	 * Starts at "1" and is replaced by the profile's sortid and typeid. sortId is sent as classid
	 * when sub-categories are fetched, and both are sent unchanged in the update.
	 */
	String sortId="1";
	String typeId="1";
	
	private LinearLayout editLayout;
	
	protected LinearLayout toggleHeader;
	protected ImageView toggleArrow;
	// 详细信息
	protected LinearLayout detailLayout;
	/**
	 * Indexed in step with companyTypeSpinner's entries. Spinner position m is sent as
	 * companyTypeValues[m], and a loaded qylx value is matched back to position m.
	 */
	private String[] companyTypeValues;
	
	/**
	 * Set only at the end of a successful profile parse. While it is false, onCreateView and
	 * loadCompanyInfo will request the profile again; once it is true they skip the request.
	 */
	private boolean loaded=false;

	/**
	 * ContactInfo is used as an id/name pair: getPhone holds the id and getEmail the name, as
	 * parseClassList fills them. Category ids are matched through getPhone.
	 */
	protected List<ContactInfo> classes = new ArrayList<ContactInfo>();
	protected List<ContactInfo> responseClasses = new ArrayList<ContactInfo>();
	
	Context context;
	View rootView ;
	/**
	 * Each handler and the callback is built with a reference to this fragment.
	 */
	Handler classListHandler = new CompanyInfo1ResponseHandler(this);
	Handler companyInfoHandler = new CompanyInfo1ErrorHandler(this);
	ResultCallback submitCallback = new CompanyInfo1RequestCallback(this);
	Handler submitHandler = new CompanyInfo1MessageHandler(this);
	
	/**
	 * Reacts only to clicks on toggleHeader. It hides detailLayout when it is on screen and shows
	 * it otherwise, swapping the arrow icon to match.
	 */
	private class ToggleDetailListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == toggleHeader) {
				if (detailLayout.isShown()) {
					detailLayout.setVisibility(View.GONE);
					toggleArrow
							.setImageResource(R.drawable.download_end);
				} else {
					detailLayout.setVisibility(View.VISIBLE);
					toggleArrow
							.setImageResource(R.drawable.download_start);
				}
			}
		}

	}

	/**
	 * Reads msg.obj as JSON text. With response_code "1" it rebuilds the sub-category list, gives
	 * the second spinner a new adapter and reselects the saved typeId. With "0" it toasts sub_msg.
	 * Any other code changes nothing, and a parse error is only logged.
	 */
	void parseClassList(Message msg) {
		ContactInfo item = null;
		if (msg.obj != null) {
			try {
				// 转换数据成JSON对象
				responseClasses.clear();
				JSONObject response = new JSONObject(msg.obj.toString());
				// "result" is read before the code is checked, so a reply without it throws and
				// reaches only the catch. The code must be the JSON string "1" or "0": a numeric
				// value parses as a number, which equals neither string, so neither branch runs.
				JSONObject result = response.getJSONObject("result");
				if (response.get("response_code").equals("1")) {
					JSONArray itemList = result.getJSONArray("listinfo");
					int size = itemList.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObj = itemList.getJSONObject(i);
						item = new ContactInfo();
						item.setPhone(jsonObj.getString("id"));
						item.setEmail(jsonObj.getString("classname"));
						responseClasses.add(item);
					}
					TextItemAdapter adapter2 = new TextItemAdapter(context, responseClasses);
					classSpinner2.setAdapter(adapter2);
					// Runs after the new adapter is set, so the positions it selects refer to the
					// list just parsed.
					selectSavedType();
					
				} else if (response.get("response_code").equals("0")) {
					this.showToast("温馨提示！", result.getString("sub_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** Chooses the entry whose id equals typeId in the sub-category list shown; none matching, the selection stays. */
	private void selectSavedType() {
		// The loop does not stop at the first match. If ids repeat, the last match is the one left
		// selected.
		for(int j=0;j<responseClasses.size();j++){
			if(typeId.equals(responseClasses.get(j).getPhone())){
				classSpinner2.setSelection(j);
			}
		}
	}
	
	/**
	 * Fills every form field from a profile reply when response_code is "1", or toasts sub_msg
	 * when it is "0". A JSONException, such as a missing key read with getString, stops the
	 * filling partway and leaves `loaded` false.
	 */
	void parseCompanyInfo(String jsonResult){
		try {
			// 转换数据成JSON对象
			JSONObject response = new JSONObject(jsonResult);
			JSONObject result = response.getJSONObject("result");
			if (response.get("response_code").equals("1")) {
				nameEdit.setText(AppUtils.cleanString(result.getString("qymc")));
				
				// Matched against the same array that managementSpinner's adapter uses, so index i
				// is a spinner position. On update the selected entry's text is sent back as qylb.
				String[] qylbs=context.getResources().getStringArray(R.array.company_info_item_qylb);
				for(int i=0;i<qylbs.length;i++){
					if(AppUtils.cleanString(result.getString("qylb")).equals(qylbs[i])){
						managementSpinner.setSelection(i);
					}
				}
				
				legalPersonEdit.setText(AppUtils.cleanString(result.getString("frdb")));
				
				String pList=AppUtils.cleanString(result.getString("zycp"));
				// Splits the joined product list, and only the first three parts are used. For
				// example, "a,b" fills productEdit1 and productEdit2 and leaves productEdit3 as it
				// was, while "a,b,c,d" drops "d". This undoes the comma join in buildUpdateParams.
				String[] ps=pList.split(",");
				for(int k=0;k<ps.length;k++){
					switch(k){
					case 0:
						productEdit1.setText(ps[k]);
						break;
					case 1:
						productEdit2.setText(ps[k]);
						break;
					case 2:
						productEdit3.setText(ps[k]);
						break;
					}
				}
				
				introEdit.setText(AppUtils.cleanString(result.getString("qyjj")));
				
				// Overwrites the defaults, then selects the matching top category by id. A sortid
				// with no match leaves classSpinner1 unchanged.
				sortId = AppUtils.cleanString(result.getString("sortid"));
				typeId =  AppUtils.cleanString(result.getString("typeid"));
				for(int l=0;l<classes.size();l++){
					if(sortId.equals(classes.get(l).getPhone())){
						classSpinner1.setSelection(l);
					}
				}
				// The list shown may already be that category's: the saved sub-category is chosen in it.
				selectSavedType();
				registeredCapitalEdit.setText(AppUtils.cleanString(result.getString("zczj")));
				staffCountEdit.setText(AppUtils.cleanString(result.getString("gsrs")));
				
				for(int m=0;m<companyTypeValues.length;m++){
					if(companyTypeValues[m].equals(AppUtils.cleanString(result.getString("qylx")))){
						companyTypeSpinner.setSelection(m);
					}
				}
				// nyye is stored as the turnover spinner's position, the same number
				// buildUpdateParams sends.
				annualTurnoverSpinner.setSelection(Integer.parseInt(AppUtils.cleanString(result.getString("nyye"))));
				registerAddressEdit.setText(AppUtils.cleanString(result.getString("zcd")));
				mainAddressEdit.setText(AppUtils.cleanString(result.getString("zydd")));
				establishTimeEdit.setText(AppUtils.cleanString(result.getString("clsj")));
				brandEdit.setText(AppUtils.cleanString(result.getString("brandname")));
				mainCustomerEdit.setText(AppUtils.cleanString(result.getString("zykhq")));
				certEdit.setText(AppUtils.cleanString(result.getString("certification")));
				// optInt gives 0 when the key is absent or not numeric, which selects the first
				// entry. That matches the update, which omits these two fields at position 0.
				exportAmountSpinner.setSelection(result.optInt("annualexportamount"));
				importAmountSpinner.setSelection(result.optInt("annualimportamount"));
				// Reached only after every field above is set, so a reply that fails partway can
				// be requested again.
				loaded = true;
				
				
			} else if (response.get("response_code").equals("0")) {
				this.showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs rootView and context set first, as onCreateView does. The detail section starts
	 * hidden, and the adapters are installed before any listener is attached.
	 */
	private void initViews(){
		nameEdit = (EditText)rootView.findViewById(R.id.et_qymc);
		classSpinner1 = (Spinner)rootView.findViewById(R.id.sp_class1);
		classSpinner2 = (Spinner)rootView.findViewById(R.id.sp_class2);
		staffCountEdit = (EditText)rootView.findViewById(R.id.et_gsrs);
		companyTypeSpinner = (Spinner)rootView.findViewById(R.id.sp_qylx);
		managementSpinner = (Spinner)rootView.findViewById(R.id.sp_qylb);
		annualTurnoverSpinner = (Spinner)rootView.findViewById(R.id.sp_nyye);		
		productEdit1 =(EditText)rootView.findViewById(R.id.et_zycp1);
		productEdit2 =(EditText)rootView.findViewById(R.id.et_zycp2);
		productEdit3 =(EditText)rootView.findViewById(R.id.et_zycp3);
		registerAddressEdit =(EditText)rootView.findViewById(R.id.et_zcd);
		mainAddressEdit =(EditText)rootView.findViewById(R.id.et_zydd);
		introEdit = (EditText)rootView.findViewById(R.id.et_content);
		establishTimeEdit = (EditText)rootView.findViewById(R.id.et_clsj);
		brandEdit = (EditText)rootView.findViewById(R.id.et_brandName);
		legalPersonEdit = (EditText)rootView.findViewById(R.id.et_frdb);
		registeredCapitalEdit = (EditText)rootView.findViewById(R.id.et_zczj);
		mainCustomerEdit = (EditText)rootView.findViewById(R.id.et_zykhq);
		exportAmountSpinner = (Spinner)rootView.findViewById(R.id.sp_annualExportAmount);
		importAmountSpinner = (Spinner)rootView.findViewById(R.id.sp_annualImportAmount);
		certEdit = (EditText)rootView.findViewById(R.id.et_certification);
		editLayout = (LinearLayout)rootView.findViewById(R.id.line_company_edit);
		// 切换显示详细信息
		toggleHeader = (LinearLayout) rootView.findViewById(R.id.line_xianshi);
		toggleArrow = (ImageView) rootView.findViewById(R.id.imageView_xianshi);
		detailLayout = (LinearLayout) rootView.findViewById(R.id.line_detail);

		detailLayout.setVisibility(View.GONE);
		initAdapters();
		bindListeners();
	}
	
	private void bindListeners(){
		toggleHeader.setOnClickListener(new ToggleDetailListener());
		bindSpinnerListeners();
		editLayout.setOnClickListener(new CompanyInfo1ClickListener(this));
		
	}
	
	private void bindSpinnerListeners() {
		classSpinner1.setOnItemSelectedListener(new CompanyInfo1CitySelectedListener(this));
		classSpinner2.setOnItemSelectedListener(new CompanyInfo1AreaSelectedListener(this));
	}
		
	/**
	 * Replaces `classes` with the local store's top categories. The three amount spinners use the
	 * same array resource, but each gets its own adapter.
	 */
	private void initAdapters(){
		
		SearchHistoryDao dao = new SearchHistoryDao(context);
		classes =dao.queryBigClasses();
		
		TextItemAdapter adapter1 = new TextItemAdapter(context, classes);
		classSpinner1.setAdapter(adapter1);
		
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
				context, R.array.company_info_item_amount,
				android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		exportAmountSpinner.setAdapter(adapter3);
		
		ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(
				context, R.array.company_info_item_amount,
				android.R.layout.simple_spinner_item);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		importAmountSpinner.setAdapter(adapter4);
		
		ArrayAdapter<CharSequence> adapter9 = ArrayAdapter.createFromResource(
				context, R.array.company_info_item_amount,
				android.R.layout.simple_spinner_item);
		adapter9.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		annualTurnoverSpinner.setAdapter(adapter9);
		
		ArrayAdapter<CharSequence> adapter10 = ArrayAdapter.createFromResource(
				context, R.array.company_info_item_qylb,
				android.R.layout.simple_spinner_item);
		adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		managementSpinner.setAdapter(adapter10);
		
		ArrayAdapter<CharSequence> adapter11 = ArrayAdapter.createFromResource(
				context, R.array.company_info_item_qylxs,
				android.R.layout.simple_spinner_item);
		adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		companyTypeSpinner.setAdapter(adapter11);
		
		// parseCompanyInfo and buildUpdateParams both index this array, so both need initAdapters
		// to have run first.
		companyTypeValues=context.getResources().getStringArray(R.array.company_info_item_qylx_values);
		
	}
	
	/**
	 * Posts a signed sub-category request built from the current sortId. The reply goes to a
	 * forwarding handler built with this fragment.
	 */
	final void loadClassList() {
		this.showLoading(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("https://api.company-portal.example/api/get", buildClassParams(),
				new CompanyInfo1ForwardHandler(this));
	}
	
	/**
	 * Checks the required fields in order and stops at the first failure: that field gets focus
	 * and a toast, and later fields are not checked. For spinners, position 0 counts as no choice.
	 * When every check passes, a new helper is created for each submit and the update is sent with
	 * submitCallback.
	 */
	public void initResources(){
		
		if(nameEdit.getText().toString().trim().equals("")){
			nameEdit.setFocusableInTouchMode(true);
			nameEdit.requestFocus();
			this.showToast("温馨提示！", "公司名称不为空");
		}else if(staffCountEdit.getText().toString().trim().equals("")){
			this.showToast("温馨提示！", "公司人数不为空)");
			staffCountEdit.setFocusableInTouchMode(true);
			staffCountEdit.requestFocus();
		}else if(companyTypeSpinner.getSelectedItemPosition() < 1){
			companyTypeSpinner.setFocusableInTouchMode(true);
			companyTypeSpinner.requestFocus();
			this.showToast("温馨提示！", "请选择企业类型");
		}else if(managementSpinner.getSelectedItemPosition() < 1){
			managementSpinner.setFocusableInTouchMode(true);
			managementSpinner.requestFocus();
			this.showToast("温馨提示！", "请选择经营模式");
		}else if(annualTurnoverSpinner.getSelectedItemPosition() < 1){
			annualTurnoverSpinner.setFocusableInTouchMode(true);
			annualTurnoverSpinner.requestFocus();
			this.showToast("温馨提示！", "请选择年营业额");
		}else if(productEdit1.getText().toString().trim().equals("")){
			productEdit1.setFocusableInTouchMode(true);
			productEdit1.requestFocus();
			this.showToast("温馨提示！", "主营产品/服务不能为空");
		}else if(registerAddressEdit.getText().toString().trim().equals("")){
			registerAddressEdit.setFocusableInTouchMode(true);
			registerAddressEdit.requestFocus();
			this.showToast("温馨提示！", "公司注册地不能为空");
		}else if(mainAddressEdit.getText().toString().trim().equals("")){
			mainAddressEdit.setFocusableInTouchMode(true);
			mainAddressEdit.requestFocus();
			this.showToast("温馨提示！", "主要经营地点不能为空");
		}else if(introEdit.getText().toString().trim().equals("")){
			introEdit.setFocusableInTouchMode(true);
			introEdit.requestFocus();
			this.showToast("温馨提示！", "企业简介不能为空");
		}else {
			apiClient = createHttpHelper();
			this.showLoading(0, "正在加载中,请稍等...", apiClient);
			apiClient.sendRequest(buildUpdateParams(), "https://api.company-portal.example/api/get",submitCallback);
		}
		
	
	}
	
	/**
	 * Builds 7 fixed and 8 form fields, 15 in all, signs them, and then appends the optional
	 * fields that are non-empty or not at position 0.
	 */
	public List<NameValuePair> buildUpdateParams() {
		BasicNameValuePair[] httpParams = { 
				new BasicNameValuePair("method", "sonhoo.company.info.update.1"),	
				new BasicNameValuePair("appid", "YOUR_APP_ID" ),
				new BasicNameValuePair("timestamp", AppUtils.getCurrentTime()),
				new BasicNameValuePair("id", ImageUtils.getPref(context, "uid")),
				new BasicNameValuePair("qymc",nameEdit.getText().toString().trim()),
				new BasicNameValuePair("sortid", sortId),
				new BasicNameValuePair("typeid", typeId),
		};
				
		BasicNameValuePair[] httpParams2;
		// Joins the non-empty product fields with commas. For example, "a", "" and "c" give "a,c".
		// productEdit1 is always included.
		StringBuffer sb = new StringBuffer("");
		sb.append(productEdit1.getText().toString().trim());
		if(!productEdit2.getText().toString().trim().equals("")){
			sb.append(",");
			sb.append(productEdit2.getText().toString().trim());
		}
		if(!productEdit3.getText().toString().trim().equals("")){
			sb.append(",");
			sb.append(productEdit3.getText().toString().trim());
		}
		{
			// 设置更新企业信息参数
			httpParams2 = new BasicNameValuePair[] {
				new BasicNameValuePair("gsrs",staffCountEdit.getText().toString().trim()),
				new BasicNameValuePair("qylx",companyTypeValues[companyTypeSpinner.getSelectedItemPosition()]),
				new BasicNameValuePair("qylb",managementSpinner.getSelectedItem().toString()),
				new BasicNameValuePair("nyye",annualTurnoverSpinner.getSelectedItemPosition()+""),
				new BasicNameValuePair("zycp",sb.toString()),
				new BasicNameValuePair("zcd",registerAddressEdit.getText().toString().trim()),
				new BasicNameValuePair("zydd",mainAddressEdit.getText().toString().trim()),
				new BasicNameValuePair("qyjj",introEdit.getText().toString().trim())
					};
		}

		// 签名参数数组固定为20项，未用的位置为空
		NameValuePair[] allParams = new NameValuePair[20];
		// The second array starts right after the first, in slots 7 to 14. The remaining five
		// slots stay null.
		System.arraycopy(httpParams, 0, allParams, 0, httpParams.length);
		System.arraycopy(httpParams2, 0, allParams, httpParams.length, httpParams2.length);
		
		// 进行签名
		List<NameValuePair> list = RequestSigner.buildSignedList(allParams);
		// Everything added from here on goes into the returned list after signing, so it is not
		// part of the array given to RequestSigner.
		if (!establishTimeEdit.getText().toString().trim().equals(""))
			list.add(new BasicNameValuePair("clsj", establishTimeEdit.getText().toString().trim()));
		{
			if (!brandEdit.getText().toString().trim().equals(""))
				list.add(new BasicNameValuePair("brandname", brandEdit.getText().toString().trim()));
			
			if (!legalPersonEdit.getText().toString().trim().equals(""))
				list.add(new BasicNameValuePair("frdb", legalPersonEdit.getText().toString().trim()));
			
			if (!registeredCapitalEdit.getText().toString().trim().equals(""))
				list.add(new BasicNameValuePair("zczj", registeredCapitalEdit.getText().toString().trim()));
			
			if (!mainCustomerEdit.getText().toString().trim().equals(""))
				list.add(new BasicNameValuePair("zykhq", mainCustomerEdit.getText().toString().trim()));
			
			if (!certEdit.getText().toString().trim().equals(""))
				list.add(new BasicNameValuePair("certification", certEdit.getText().toString().trim()));
			
			// Position 0 is never sent. A loaded value of 0 and a field left unset therefore look
			// the same.
			if(exportAmountSpinner.getSelectedItemPosition()>0){
				list.add(new BasicNameValuePair("annualexportamount", exportAmountSpinner.getSelectedItemPosition()+""));
			}
			
			if(importAmountSpinner.getSelectedItemPosition()>0){
				list.add(new BasicNameValuePair("annualimportamount", importAmountSpinner.getSelectedItemPosition()+""));
			}
			
		}
		return list;
	}

	/**
	 * Arrays.copyOf pads the four pairs with nulls to 20 slots before signing. The current sortId
	 * is used as classid.
	 */
	public RequestParams buildClassParams() {

		// 签名参数数组固定为20项，未用的位置为空
		NameValuePair[] nvp=Arrays.copyOf(new NameValuePair[]{
				new BasicNameValuePair("method", "sonhoo.class2.list"), 
				new BasicNameValuePair("appid", "YOUR_APP_ID"), 
				new BasicNameValuePair("timestamp", AppUtils.getCurrentTime()),
				new BasicNameValuePair("classid", sortId+"")}, 20);
		return RequestSigner.buildSignedParams(nvp);
	}

	
	/**
	 * Does nothing once a profile has been parsed. The reply goes to a handler built with this
	 * fragment.
	 */
	public void loadCompanyInfo(){
		if(!loaded){
			this.showLoading(0, "正在加载中,请稍等...", httpClient);			
			httpClient.post("https://api.company-portal.example/api/get", buildCompanyInfoParams(),new CompanyInfo1LoadHttpHandler(this));
		}
	}
	
	public RequestParams buildCompanyInfoParams() {

		// 签名参数数组固定为20项，未用的位置为空
		NameValuePair[] nvp=Arrays.copyOf(new NameValuePair[]{
				new BasicNameValuePair("method", "sonhoo.company.info.get"), 
				new BasicNameValuePair("appid", "YOUR_APP_ID"), 
				new BasicNameValuePair("timestamp", AppUtils.getCurrentTime()),
				new BasicNameValuePair("uid", ImageUtils.getPref(context, "uid"))}, 20);

		// "type" is added after signing, so it is not among the signed pairs.
		RequestParams params = RequestSigner.buildSignedParams(nvp);
		params.put("type", "1");
		return params;
	}
	
	/**
	 * Only resultCode is checked and requestCode is ignored. Any RESULT_OK reply replaces the
	 * intro text with the returned company extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			String company = data
					.getStringExtra(SonhooComapnyDActivity.EXTRA_COMPANY_KEY);
			introEdit.setText(company);
			break;
		}
	}
	/**
	 * The order matters: initViews reads rootView and context, so both are set before it runs. The
	 * profile is loaded only after the widgets exist to receive it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_sonhoo_company_info1, container, false);
		//设置上下文
		context = this.getActivity();
		//初始化控件
		initViews();

		if (!loaded) {
			loadCompanyInfo();
		}
		return rootView;
	}
	
}
