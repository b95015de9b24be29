/*
 * Loads, shows and saves the second page of a company profile: OEM/ODM status, R&D staff size,
 * monthly output, factory area and quality-control type. After the view is built, initResources
 * fetches the saved values once and parseCompanyInfo fills the widgets from the reply.
 * submitCompanyInfo checks the inputs and sends them with buildUpdateParams. The spinner position
 * and the quality-control label are sent in the same form the load reads back, so a value saved
 * here shows again on the next load.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfo2Fragment extends BaseFragment {
	/**
	 * 是否已经加载完数据
	 */
	private boolean dataLoaded = false;
	private Context context;
	private RadioButton oemodmYesRadio,oemodmNoRadio;
	private RadioButton qaqcInternalRadio,qaqcThirdPartyRadio,qaqcNoneRadio;
	private Spinner staffNumSpinner;
	private EditText factorySizeInput,productionCapacityInput;
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_sonhoo_company_info2,
				container, false);
		// The context has to be set before bindViews, because initStaffSpinner builds its adapter
		// from it.
		context = getActivity();
		bindViews();
		return rootView;
	}

	public void initResources() {
		// The flag turns true only after a successful parse, so a failed or rejected load is
		// requested again on the next call.
		if(!dataLoaded){
			showLoading(0, "正在加载中,请稍等...", httpClient);
			String url = "http://api.tradehub.example/api/get";
			httpClient.post(url,
					buildInfoParams(),
					new CompanyInfo2ResponseHandler2(this));
		}
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		oemodmNoRadio = (RadioButton) rootView.findViewById(R.id.radiooemodm_no);
		oemodmYesRadio = (RadioButton) rootView.findViewById(R.id.radiooemodm_yes);
		qaqcInternalRadio = (RadioButton) rootView.findViewById(R.id.radio_qaqc1);
		qaqcThirdPartyRadio = (RadioButton) rootView.findViewById(R.id.radio_qaqc2);
		qaqcNoneRadio = (RadioButton) rootView.findViewById(R.id.radio_qaqc3);
		staffNumSpinner = (Spinner) rootView.findViewById(R.id.sp_rndstaffnum);
		factorySizeInput = (EditText) rootView.findViewById(R.id.et_factorysize);
		productionCapacityInput = (EditText) rootView.findViewById(R.id.et_productioncapacity);
		initStaffSpinner();
	}
    private void initStaffSpinner(){
    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.company_info_item_gsrs, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        staffNumSpinner.setAdapter(adapter);
    }
	
	/**
	 * 生成请求参数
	 */
	public RequestParams buildInfoParams() {
		NameValuePair nvps[] = new NameValuePair[20];
		nvps[0] = new BasicNameValuePair("method", "sonhoo.company.info.get");
		String timestamp = AppUtils.getCurrentTime();
		nvps[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		nvps[2] = new BasicNameValuePair("timestamp", timestamp);
		nvps[3] = new BasicNameValuePair("uid",
				ImageUtils.getPref(context, "uid"));
		RequestParams params = RequestSigner.buildSignedParams(nvps);
		params.put("type", "2");
		return params;
	}
	
	/**
	 * 解析公司信息结果
	 */
	final void parseCompanyInfo(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject result = jsonObject.getJSONObject("result");
			// Only a string "1" or "0" matches either branch; any other code, or a numeric one,
			// leaves the form untouched. A missing "result" object throws before this check and
			// ends in the catch block.
			if (jsonObject.get("response_code").equals("1")) {
				dataLoaded = true;
				factorySizeInput.setText(AppUtils.cleanString(result.getString("factorysize")));
				productionCapacityInput.setText(AppUtils.cleanString(result.getString("productioncapacity")));
				// Any value other than "y", empty included, checks the No button.
				if(AppUtils.cleanString(result.getString("oemodm")).equals("y")){
					oemodmYesRadio.setChecked(true);
				}else{
					oemodmNoRadio.setChecked(true);
				}
				// The number is used directly as the spinner position, matching what
				// buildUpdateParams sends; for example, a saved "3" selects the fourth entry. A
				// value past the end of the array is not checked here.
				staffNumSpinner.setSelection(result.getInt("rndstaffnum"));
		        String qaqc = AppUtils.cleanString(result.getString("qaqc"));
		        // A label that matches none of the three leaves every quality-control button
		        // unchecked.
		        if(qaqc.equals("内部")){
		        	qaqcInternalRadio.setChecked(true);
		        }else if(qaqc.equals("第三方")){
		        	qaqcThirdPartyRadio.setChecked(true);
		        }else if(qaqc.equals("无")){
		        	qaqcNoneRadio.setChecked(true);
		        }
			} else if (jsonObject.get("response_code").equals("0")) {
				showToast("温馨提示！",result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	Handler loadHandler = new CompanyInfo2ResponseHandler(this);
	
	public void submitCompanyInfo(){
		// Position 0 counts as no choice. Only the first failing check is reported, in the order
		// staff, output, then area.
		if(staffNumSpinner.getSelectedItemPosition()<1){
			// A view must be focusable in touch mode for requestFocus to move focus to it on a
			// touch screen.
			staffNumSpinner.setFocusableInTouchMode(true);
			staffNumSpinner.requestFocus();
			showToast("温馨提示！","请选择研发部门人数");
		}else if(productionCapacityInput.getText().toString().trim().equals("")){
			productionCapacityInput.setFocusableInTouchMode(true);
			productionCapacityInput.requestFocus();
			showToast("温馨提示！","月产量不能为空");
		}else if(factorySizeInput.getText().toString().trim().equals("")){
			factorySizeInput.setFocusableInTouchMode(true);
			factorySizeInput.requestFocus();
			showToast("温馨提示！","厂房面积不能为空");
		}else{
			// A new helper is made for each submit, and the same helper is passed to showLoading.
			apiClient=createHttpHelper();
			showLoading(0, "正在加载中,请稍等...", apiClient);
			apiClient.sendRequest(
					buildUpdateParams(),
					"http://api.tradehub.example/api/get",
					resultCallback);	
		}
	}
	
	public List<NameValuePair> buildUpdateParams() {
		NameValuePair nvps[] = new NameValuePair[20];
		nvps[0] = new BasicNameValuePair("method", "sonhoo.company.info.update.2");
		String timestamp = AppUtils.getCurrentTime();
		nvps[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		nvps[2] = new BasicNameValuePair("timestamp", timestamp);
		nvps[3] = new BasicNameValuePair("id",ImageUtils.getPref(context, "uid"));
		// When neither button is checked, the page sends "n", the same as an explicit No.
		String oemodm = oemodmYesRadio.isChecked()?"y":"n";
		nvps[4] = new BasicNameValuePair("oemodm", oemodm);
		// The spinner position, not the item text, is sent, so the server value depends on the
		// order of the array resource.
		nvps[5] = new BasicNameValuePair("rndstaffnum",staffNumSpinner.getSelectedItemPosition()+"");
		nvps[6] = new BasicNameValuePair("productioncapacity", productionCapacityInput.getText().toString().trim());
		nvps[7] = new BasicNameValuePair("factorysize", factorySizeInput.getText().toString().trim());
		String qaqc;
        // With no button checked, the last label is sent, so the field always has one of the three
        // values.
        if(qaqcInternalRadio.isChecked()){
        	qaqc="内部";
        }else if(qaqcThirdPartyRadio.isChecked()){
        	qaqc="第三方";
        }else{
        	qaqc="无";
        }
		nvps[8] = new BasicNameValuePair("qaqc", qaqc);
		return RequestSigner.buildSignedList(nvps);
	}
	
	/**
	 * This is created when the fragment is constructed, with a reference to this fragment, before
	 * any view exists.
	 */
	ResultCallback resultCallback=new CompanyInfo2RequestCallback(this);
	
	Handler saveHandler = new CompanyInfo2ErrorHandler(this);

}
