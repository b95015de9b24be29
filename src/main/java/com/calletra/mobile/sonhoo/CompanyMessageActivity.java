/*
 * Sends an inquiry to a shop. onCreate reads the shop id from the "CSERLLERID" extra, binds the
 * form and prefills it from the app's user info when there is one. A submit click checks the
 * fields in a fixed order, toasting the first problem and stopping. When all checks pass, it
 * creates a request helper, shows progress and sends the signed parameters from buildMessageParams
 * with resultCallback.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CompanyMessageActivity extends BaseSonhooActivity implements View.OnClickListener {

	private EditText linkerEdit;
	private EditText mobileEdit;
	private EditText emailEdit;
	private EditText contentEdit;
	
	Button submitButton;
	String shopId = "";
	
	/**
	 * The callback and both handlers are built when the activity object is created, each holding
	 * this activity.
	 */
	ResultCallback resultCallback = new CompanyMessageCallback(this);
		
	Handler responseHandler = new CompanyResponseHandler(this);
	
	Handler errorHandler = new CompanyErrorHandler(this);
	/**
	 * 初始化UI控件
	 */
	private void initViews() {
		linkerEdit = (EditText) findViewById(R.id.et_linker);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		emailEdit = (EditText) findViewById(R.id.et_email);
		contentEdit = (EditText) findViewById(R.id.et_content);
		submitButton = (Button) findViewById(R.id.bt_submit);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("留言询盘");
		
		resetTitle();
		submitButton.setOnClickListener(this);
	}

	private void fillUserInfo() {
		// Without user info the fields stay empty. Otherwise getBrand, getImageUrl and
		// getSpecification fill the email, contact and phone fields.
		if (app.getUserInfo() != null) {
			emailEdit.setText(app.getUserInfo()
					.getBrand());
			linkerEdit.setText(app.getUserInfo()
					.getImageUrl());
			mobileEdit.setText(app.getUserInfo()
					.getSpecification());
		}
	}

	/**
	 * 组装表单请求参数
	 */
	public List<NameValuePair> buildMessageParams(){
		// Fills ten of twenty slots. phone is the trimmed mobile field, the same value onClick
		// has already validated.
		String phoneNumString = mobileEdit.getText().toString().trim();
		NameValuePair[] requestParams = new NameValuePair[20];
		requestParams[0] = new BasicNameValuePair("method", "sonhoo.shop.add.message");
		String timestamp = AppUtils.getCurrentTime();
		requestParams[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		requestParams[2] = new BasicNameValuePair("timestamp", timestamp);
		requestParams[3] = new BasicNameValuePair("tuid", shopId);
		requestParams[4] = new BasicNameValuePair("linkman", linkerEdit.getText().toString().trim());
		requestParams[5] = new BasicNameValuePair("phone", phoneNumString);
		requestParams[6] = new BasicNameValuePair("email", emailEdit.getText().toString().trim());
		requestParams[7] = new BasicNameValuePair("content", contentEdit.getText().toString().trim());
		requestParams[8] = new BasicNameValuePair("ip", AppUtils.getIpAddress2(this));
		// The sender, so that the inquiry shows among the user's sent inquiries ("" when logged out).
		requestParams[9] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		return RequestSigner.buildSignedList(requestParams);
		
	}
	@Override
	public void onClick(View view) {
		if(view==submitButton){
			String phoneNumString = mobileEdit.getText().toString().trim();
			if(linkerEdit.getText().toString().trim().equals("")){
				showToast("温馨提示！", "联系人不为空");
			}else if(mobileEdit.getText().toString().trim().equals("")){
				showToast("温馨提示！", "联系电话不为空");
			}else if(!InputValidator.isValidMobile(phoneNumString)&&!InputValidator.isPhoneNumber(phoneNumString)){
				showToast("温馨提示！", "联系电话不规范");
			}else if(emailEdit.getText().toString().trim().equals("")){
				showToast("温馨提示！", "邮箱不为空");
			}else if(contentEdit.getText().toString().trim().equals("")){
				showToast("温馨提示！", "询问内容不为空");
			}else{
				
				// A new helper is created for each submit, so the progress view follows this
				// request.
				requestHelper = createRequestHelper();
				showProgressWithRequest(0,"正在加载中,请稍等...", requestHelper);
				// Posts to the same API URL as the shop page, with method sonhoo.shop.add.message.
				requestHelper.sendRequest(buildMessageParams(), "http://api.shop.example/api/get", resultCallback);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_message);
		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent, replacing the "" default.
		shopId = intent.getStringExtra("CSERLLERID");
		initViews();
		fillUserInfo();
	}
}
